/*
 * Couples the compartment animation to a menu screen found by reflection: when a player opens such
 * a menu pointing at a MotionBlockEntity, the block's screenOpened runs for that compartment, and
 * screenClosed runs once the last menu on it is gone. VIEWS maps each open menu, by identity, to
 * its compartment, and COUNT holds the number of open menus per compartment, so several viewers
 * open it once and close it once. tick picks up menus that no player has open any more, and menus
 * whose part changed, and moves them to the new part. Nothing is registered while NativeLoot is
 * active or when the menu class or its methods cannot be found.
 */
package de.ixvenia.dtcruinwerk.contents;

import com.mojang.logging.LogUtils;

import de.ixvenia.dtcruinwerk.loot.NativeLoot;
import de.ixvenia.dtcruinwerk.motion.MotionBlockEntity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Oeffnet und schliesst die Faecher zusammen mit dem Loot-Bildschirm
 * von DTC Immersive Loot.
 *
 * <p>Die Menue-Klasse und ihre Methoden werden per Reflection
 * gesucht; fehlen sie, bleibt die Animation aus.
 */
public final class IlScreens {

    // Per Reflection gefunden, null ohne DTC Immersive Loot.
    private static @Nullable Class<?> menuClass;
    /**
     * Returns the menu's block position; invoked on the menu instance.
     */
    private static @Nullable Method menuPos;
    /**
     * Returns the menu's part index as an int.
     */
    private static @Nullable Method menuPart;

    /**
     * Record equality over level, position and part lets it key COUNT.
     */
    private record View(ServerLevel level, BlockPos pos, int part) { }

    // Offene Menues und ihr Fach; je Fach die Zahl der offenen Menues.
    private static final Map<AbstractContainerMenu, View> VIEWS = new IdentityHashMap<>();
    private static final Map<View, Integer> COUNT = new HashMap<>();

    /**
     * Keeps the warning in melden to a single log line.
     */
    private static boolean fehlerGemeldet;

    private IlScreens() { }

    public static void install() {
        // NativeLoot drives the contents itself, so no screen hooks are set up.
        if (NativeLoot.active()) return;

        try {
            menuClass = Class.forName("com.dtc.immersiveloot.FurnitureMenu");
            menuPos = menuClass.getMethod("position");
            menuPart = menuClass.getMethod("presentationCompartment");
        } catch (LinkageError | ReflectiveOperationException gefehlt) {
            // Ohne Vertrag nur die Animation opfern.
            menuClass = null;
            LogUtils.getLogger().warn(
                    "DTC Ruinwerk: DTC Immersive Loot menu contract unavailable ({}); parts open by hand only",
                    gefehlt.toString());
            return;
        }

        NeoForge.EVENT_BUS.addListener(IlScreens::opened);
        NeoForge.EVENT_BUS.addListener(IlScreens::closed);
        NeoForge.EVENT_BUS.addListener(IlScreens::tick);
    }

    /**
     * Das Fach eines DTC-Menues oder nichts.
     */
    private static @Nullable View view(ServerPlayer spieler, AbstractContainerMenu container) {
        // Null for non-matching menus and on any failure while reading position or part.
        if (menuClass == null || !menuClass.isInstance(container)) return null;
        try {
            BlockPos pos = (BlockPos) menuPos.invoke(container);
            int part = (int) menuPart.invoke(container);
            // Immutable copy, so the key cannot change while it sits in the maps.
            return new View(spieler.level(), pos.immutable(), part);
        } catch (RuntimeException | ReflectiveOperationException anders) {
            return null;
        }
    }

    private static @Nullable MotionBlockEntity be(View view) {
        if (!view.level.isLoaded(view.pos)) return null;
        return view.level.getBlockEntity(view.pos) instanceof MotionBlockEntity entity ? entity : null;
    }

    private static void enter(ServerPlayer spieler, AbstractContainerMenu container, View view) {
        VIEWS.put(container, view);
        // Only the first menu on a compartment opens it; the count is raised even if the block is
        // missing.
        int count = COUNT.merge(view, 1, Integer::sum);
        MotionBlockEntity entity = be(view);
        if (entity != null && count == 1) entity.screenOpened(spieler, view.part);
    }

    private static void leave(View view) {
        Integer count = COUNT.get(view);
        // A missing count or the last menu closes the compartment.
        if (count == null || count <= 1) {
            COUNT.remove(view);
            MotionBlockEntity entity = be(view);
            if (entity != null) entity.screenClosed(view.part);
        } else {
            COUNT.put(view, count - 1);
        }
    }

    private static void opened(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer spieler)) return;
        View view = view(spieler, event.getContainer());
        if (view == null || be(view) == null) return;
        // A menu already counted is not counted twice.
        if (VIEWS.containsKey(event.getContainer())) return;
        enter(spieler, event.getContainer(), view);
    }

    private static void closed(PlayerContainerEvent.Close event) {
        View view = VIEWS.remove(event.getContainer());
        if (view != null) leave(view);
    }

    private static void tick(ServerTickEvent.Post event) {
        if (VIEWS.isEmpty()) return;
        // Menues ohne Spieler schliessen, Menues mit gewechseltem Fach
        // umhaengen. Ein Fehler trifft nur das eine Menue.
        ArrayList<Object[]> retarget = null;
        // Iterates a copy, because entries are removed inside the loop.
        for (AbstractContainerMenu container : new ArrayList<>(VIEWS.keySet())) {
            View view = VIEWS.get(container);
            if (view == null) continue;
            try {
                ServerPlayer spieler = null;
                for (ServerPlayer player : view.level.players()) {
                    // Identity check: the menu is still open only if some player in the same level
                    // has exactly this instance as his current menu.
                    if (player.containerMenu == container) {
                        spieler = player;
                        break;
                    }
                }
                if (spieler == null) {
                    VIEWS.remove(container);
                    leave(view);
                    continue;
                }
                View neu = view(spieler, container);
                if (neu == null || neu.part == view.part) continue;
                VIEWS.remove(container);
                leave(view);
                if (retarget == null) retarget = new ArrayList<>();
                // Queued and entered after the loop, so every leave of this tick runs before any
                // new enter.
                retarget.add(new Object[]{spieler, container, neu});
            } catch (RuntimeException mitten) {
                // The failing menu is forgotten and the error reported; the other menus are still
                // processed.
                VIEWS.remove(container);
                melden(mitten);
            }
        }

        if (retarget != null) {
            for (Object[] entry : retarget) {
                try {
                    enter((ServerPlayer) entry[0], (AbstractContainerMenu) entry[1], (View) entry[2]);
                } catch (RuntimeException mitten) {
                    melden(mitten);
                }
            }
        }
    }

    /**
     * Only the first error is logged; later ones are dropped silently.
     */
    private static void melden(RuntimeException mitten) {
        if (!fehlerGemeldet) {
            fehlerGemeldet = true;
            LogUtils.getLogger().warn("B7 Moebel: Fach-Animation beim Looten uebersprungen ({})",
                    mitten.toString());
        }
    }
}

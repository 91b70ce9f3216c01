/*
 * Checks once whether Immersive Loot is loaded, then looks up its menu class, its position and
 * part accessors and its lock queries by reflection. If a lookup fails, the listeners are still
 * registered but recognise no menu. An opened menu of that class that points at a loaded furniture
 * entity is remembered per menu instance and reported through viewOpened. The close event or the
 * tick, whichever notices first, reports viewClosed and forgets it. Each tick also follows a menu
 * that switched to another part, closing the old part and opening the new one.
 */
package de.ixvenia.dtcdecor.furniture;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Interaction with DTC Immersive Loot, referenced strictly by name and reflection and only when
 * the mod is present.
 *
 * <p>Its furniture menus are observed (opened / part switched / closed) and forwarded to the
 * furniture block entity, and its damage locks decide whether a part may be opened.
 */
public final class FurnitureMechanism {
    /**
     * The mod id is looked up in the mod list.
     */
    private static final String IL = "b7_loot";

    private FurnitureMechanism() {}

    private record View(ServerLevel level, BlockPos pos, int part) {}

    /**
     * An identity map, because menus are tracked per instance; an entry lives from a recognised
     * open until its close is noticed.
     */
    private static final Map<AbstractContainerMenu, View> VIEWS = new IdentityHashMap<>();

    /** Cached {@code ModList#isLoaded(IL)}. */
    private static Boolean immersiveLoot;

    /**
     * The first call stores the mod list's answer, and later calls reuse it.
     */
    public static boolean immersiveLoot() {
        if (immersiveLoot == null) {
            immersiveLoot = ModList.get().isLoaded(IL);
        }
        return immersiveLoot;
    }

    // Immersive Loot is not on the compile classpath: resolve once by name, cope with absence
    private static Method menuPos;
    private static Method menuPart;
    private static Method lockedBlock;
    private static Method unlocked;
    /**
     * menuClass doubles as the switch for the menu hooks: while it is null, view() recognises no
     * menu.
     */
    private static Class<?> menuClass;

    public static void install() {
        // Without the mod no listener is registered, so the views map stays empty.
        if (!immersiveLoot()) {
            return;
        }
        try {
            menuClass = Class.forName("com.dtc.immersiveloot.FurnitureMenu");
            menuPos = menuClass.getMethod("position");
            menuPart = menuClass.getMethod("presentationCompartment");
            Class<?> locks = Class.forName("com.dtc.immersiveloot.FurnitureDamageLocks");
            lockedBlock = locks.getMethod("isDamageLockedBlock", String.class);
            unlocked = locks.getMethod("unlocked", ServerLevel.class, BlockPos.class);
        } catch (ReflectiveOperationException | LinkageError e) {
            LogUtils.getLogger().warn("DTC Decor: DTC Immersive Loot found but its menu contract is unavailable ({}); "
                    + "parts open by hand only", e.toString());
            // Resetting menuClass alone disables the menu hooks, since view() checks it first.
            menuClass = null;
        }
        // Listeners are added even after a failed lookup; they then find no recognised menu.
        NeoForge.EVENT_BUS.addListener(FurnitureMechanism::opened);
        NeoForge.EVENT_BUS.addListener(FurnitureMechanism::closed);
        NeoForge.EVENT_BUS.addListener(FurnitureMechanism::tick);
    }

    // ---- locks -------------------------------------------------------------

    /**
     * Does DTC Immersive Loot's damage lock forbid this block from being opened? A placed
     * holder is never locked.
     */
    static boolean locked(ServerLevel level, BlockPos pos, FurnitureBlockEntity be) {
        // A missing lock query, or a holder whose placed() is true, skips the reflective calls.
        if (lockedBlock == null || be.placed()) {
            return false;
        }
        try {
            String id = BuiltInRegistries.BLOCK.getKey(be.getBlockState().getBlock()).toString();
            // Only an exact Boolean TRUE counts as a yes, so a null reply from unlocked keeps a
            // listed block locked. A missing unlocked query throws and is caught below, giving
            // false.
            return Boolean.TRUE.equals(lockedBlock.invoke(null, id))
                    && !Boolean.TRUE.equals(unlocked.invoke(null, level, pos));
        } catch (ReflectiveOperationException | RuntimeException e) {
            // a failing lock query must never break the player's interaction
            return false;
        }
    }

    // ---- Immersive Loot menus ------------------------------------------------

    private static @Nullable View view(ServerPlayer player, AbstractContainerMenu menu) {
        if (menuClass == null || !menuClass.isInstance(menu)) {
            return null; // another handler's window
        }
        try {
            BlockPos pos = (BlockPos) menuPos.invoke(menu);
            // A null or non-int result throws a runtime exception, which is caught below and gives
            // null.
            int part = (int) menuPart.invoke(menu);
            return new View(player.level(), pos.immutable(), part);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static @Nullable FurnitureBlockEntity be(View v) {
        // isLoaded is checked first, so a view on an unloaded position yields null.
        return v.level.isLoaded(v.pos)
                && v.level.getBlockEntity(v.pos) instanceof FurnitureBlockEntity be ? be : null;
    }

    private static void opened(PlayerContainerEvent.Open e) {
        if (!(e.getEntity() instanceof ServerPlayer player)) {
            return; // server players only
        }
        View v = view(player, e.getContainer());
        if (v == null) {
            return;
        }
        FurnitureBlockEntity be = be(v);
        if (be == null) {
            return;
        }
        // Recorded only after the entity is confirmed, so closed() and tick() never see a menu
        // whose opening was not reported.
        VIEWS.put(e.getContainer(), v);
        be.viewOpened(player, v.part);
    }

    private static void closed(PlayerContainerEvent.Close e) {
        // remove both looks up and forgets, so a close after tick() has already handled the menu
        // does nothing.
        View v = VIEWS.remove(e.getContainer());
        if (v == null) {
            return;
        }
        FurnitureBlockEntity be = be(v);
        if (be != null) {
            // A closer that is not a server player is passed on as null.
            be.viewClosed(e.getEntity() instanceof ServerPlayer p ? p : null, v.part);
        }
    }

    private static void tick(ServerTickEvent.Post e) {
        if (VIEWS.isEmpty()) {
            return;
        }
        var iter = VIEWS.entrySet().iterator();
        while (iter.hasNext()) {
            var entry = iter.next();
            View v0 = entry.getValue();
            // Find the player who still has this menu open.
            ServerPlayer holder = null;
            // Only the view's level is scanned, so a player in another level no longer counts as
            // holding the menu.
            for (ServerPlayer p : v0.level.players()) {
                if (p.containerMenu == entry.getKey()) {
                    holder = p;
                    break;
                }
            }
            FurnitureBlockEntity be = be(v0);
            if (holder == null) {
                // closed without a close event
                iter.remove();
                if (be != null) {
                    be.viewClosed(null, v0.part);
                }
                continue;
            }
            // Reading the part again through view() catches a menu that switched compartments; a
            // failed read leaves the entry unchanged.
            View v = view(holder, entry.getKey());
            if (v != null && v.part != v0.part && be != null) {
                // The menu now presents another part: close the old one, open the new one.
                be.viewClosed(holder, v0.part);
                be.viewOpened(holder, v.part);
                // Replacing the value through the entry is allowed while iterating and keeps the
                // next tick from reporting the switch twice.
                entry.setValue(v);
            }
        }
    }
}

/*
 * Reaches the optional b7_loot mod through reflection, so this code needs no compile-time
 * dependency on it. init looks up two static methods once, each on its own, and a failed lookup
 * just leaves that Method null. prepareNative and tryOpen invoke those methods and clear the
 * reference after the first failure, so later calls return false. registerLootKeyHandler hands
 * ContentsService.lootKey to the mod as a Predicate, so the loot key reaches the displayed-item
 * picking.
 */
package de.ixvenia.dtcfurniture.contents;

import de.ixvenia.dtcfurniture.DtcFurniture;

import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.jspecify.annotations.Nullable;

/**
 * Optionale Anbindung an Immersive Loot, zur Laufzeit per Reflection entdeckt;
 * fehlt der Mod oder seine API, bleiben die Aufrufe ohne Wirkung.
 */
public final class IlBridge {
    private IlBridge() {
    }

    public static final String MOD = "b7_loot";

    /** Ob Immersive Loot geladen ist. */
    public static boolean present() {
        var mods = ModList.get();
        // Allows for ModList.get() returning null, in which case the mod counts as absent.
        return mods != null && mods.isLoaded(MOD);
    }

    /**
     * Set before any lookup, so even a failed lookup is never repeated.
     */
    private static boolean init;
    private static @Nullable Method prepareNative;
    private static @Nullable Method tryOpen;
    /** Contents API of the shown compartments (view, peek, take); all three or none. */
    private static @Nullable Method view, peek, take;

    private static void init() {
        if (init) return;
        init = true;
        if (!present()) return;
        try {
            // Looked up separately from tryOpen so one missing method does not disable the other.
            prepareNative = Class.forName("com.dtc.immersiveloot.api.FurnitureContentsApi")
                    .getMethod("prepareNative", ServerPlayer.class, BlockPos.class, Container.class);
        } catch (ReflectiveOperationException | LinkageError e) {
            DtcFurniture.LOGGER.info("DTC Furniture: Immersive Loot without contents API (needs alpha.19+): {}", e.toString());
        }
        try {
            tryOpen = Class.forName("com.dtc.immersiveloot.LootKeyInteractionService")
                    .getMethod("tryOpen", ServerPlayer.class);
        } catch (ReflectiveOperationException | LinkageError e) {
            DtcFurniture.LOGGER.info("DTC Furniture: Immersive Loot loot key unavailable: {}", e.toString());
        }
        try {
            var api = Class.forName("com.dtc.immersiveloot.api.FurnitureContentsApi");
            var v = api.getMethod("view", ServerPlayer.class, BlockPos.class, int.class);
            var p = api.getMethod("peek", ServerLevel.class, BlockPos.class, int.class);
            var t = api.getMethod("take", ServerPlayer.class, BlockPos.class, int.class, int.class);
            view = v;
            peek = p;
            take = t;
        } catch (ReflectiveOperationException | LinkageError e) {
            DtcFurniture.LOGGER.info("DTC Furniture: Immersive Loot without compartment contents: {}", e.toString());
        }
    }

    /** Ob Immersive Loot die Fachinhalte liefert (view, peek, take). */
    public static boolean contents() {
        init();
        return take != null;
    }

    /** Die Sicht eines Spielers auf ein Fach, oder null. */
    @SuppressWarnings("unchecked")
    public static @Nullable List<ItemStack> view(ServerPlayer player, BlockPos pos, int part) {
        init();
        if (view == null) return null;
        try {
            return (List<ItemStack>) view.invoke(null, player, pos, part);
        } catch (ReflectiveOperationException | RuntimeException e) {
            DtcFurniture.LOGGER.warn("DTC Furniture: Immersive Loot view failed", e);
            return null;
        }
    }

    /** Der allgemeine Inhalt eines Fachs, oder null. */
    @SuppressWarnings("unchecked")
    public static @Nullable List<ItemStack> peek(ServerLevel level, BlockPos pos, int part) {
        init();
        if (peek == null) return null;
        try {
            return (List<ItemStack>) peek.invoke(null, level, pos, part);
        } catch (ReflectiveOperationException | RuntimeException e) {
            DtcFurniture.LOGGER.warn("DTC Furniture: Immersive Loot peek failed", e);
            return null;
        }
    }

    /** Nimmt den Stapel eines Fach-Slots heraus; EMPTY, wenn nichts genommen wurde. */
    public static ItemStack take(ServerPlayer player, BlockPos pos, int part, int slot) {
        init();
        if (take == null) return ItemStack.EMPTY;
        try {
            return take.invoke(null, player, pos, part, slot) instanceof ItemStack s ? s : ItemStack.EMPTY;
        } catch (ReflectiveOperationException | RuntimeException e) {
            DtcFurniture.LOGGER.warn("DTC Furniture: Immersive Loot take failed", e);
            return ItemStack.EMPTY;
        }
    }

    /**
     * Registriert {@link ContentsService#lootKey} als Loot-Tasten-Handler bei
     * Immersive Loot.
     */
    public static void registerLootKeyHandler() {
        registerLootKeyHandler(ContentsService::lootKey);
    }

    /** Registriert einen Loot-Tasten-Handler bei Immersive Loot (auch für Decor und Ruinwerk). */
    public static void registerLootKeyHandler(Predicate<ServerPlayer> handler) {
        if (!present()) return;
        try {
            var api = Class.forName("com.dtc.immersiveloot.api.FurnitureContentsApi");
            // Invoked with a null receiver, so the registration method must be static.
            api.getMethod("registerLootKeyHandler", Predicate.class).invoke(null, handler);
            DtcFurniture.LOGGER.info("DTC Furniture: E loot key takes shown items (Immersive Loot handler registered)");
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            DtcFurniture.LOGGER.info("DTC Furniture: Immersive Loot without loot-key handlers (needs alpha.19 API 2): {}", e.toString());
        }
    }

    /**
     * Lässt Immersive Loot den Behälter füllen. False, wenn die API fehlt oder
     * fehlschlägt; nach einem Fehler wird sie nicht mehr benutzt.
     */
    public static boolean prepareNative(ServerPlayer player, BlockPos anchor, Container container) {
        init();
        if (prepareNative == null) return false;
        try {
            // The result is unboxed; a non-Boolean or null return throws a RuntimeException, which
            // counts as a failure below.
            return (boolean) prepareNative.invoke(null, player, anchor, container);
        } catch (ReflectiveOperationException | RuntimeException e) {
            DtcFurniture.LOGGER.warn("DTC Furniture: Immersive Loot contents API failed", e);
            // Clearing the reference makes every later call return false without reflection.
            prepareNative = null;
            return false;
        }
    }

    /**
     * Reicht die Loot-Taste an Immersive Loot weiter. False, wenn die API fehlt
     * oder fehlschlägt; nach einem Fehler wird sie nicht mehr benutzt.
     */
    public static boolean tryOpen(ServerPlayer player) {
        init();
        if (tryOpen == null) return false;
        try {
            return (boolean) tryOpen.invoke(null, player);
        } catch (ReflectiveOperationException | RuntimeException e) {
            DtcFurniture.LOGGER.warn("DTC Furniture: Immersive Loot loot key failed", e);
            // After this, tryOpen returns false at once for the rest of the run.
            tryOpen = null;
            return false;
        }
    }
}

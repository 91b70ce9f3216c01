// Stand-in for Immersive Loot's FurnitureContentsApi (b7_loot): stable loot per position and part.
package com.dtc.immersiveloot.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class FurnitureContentsApi {
    private FurnitureContentsApi() {}

    private static final Item[] POOL = {Items.APPLE, Items.BREAD, Items.COAL, Items.IRON_INGOT,
            Items.GOLD_INGOT, Items.EMERALD, Items.BONE, Items.STRING, Items.PAPER, Items.BOOK};

    /** Loot per (pos, part), made on first access; taking leaves an empty slot. */
    private static final Map<String, List<ItemStack>> LOOT = new HashMap<>();
    /** Positions whose container was filled already. */
    private static final Set<Long> PREPARED = new HashSet<>();
    public static final List<Predicate<ServerPlayer>> HANDLERS = new ArrayList<>();

    /** A few stacks derived from the position and salt. */
    private static List<ItemStack> roll(BlockPos pos, int salt, int size) {
        long seed = pos.asLong() * 31 + salt;
        var out = new ArrayList<ItemStack>();
        for (int i = 0; i < size; i++) {
            int r = (int) Math.floorMod(seed * 1103515245L + 12345L * (i + 1), 1000L);
            out.add(r % 3 == 0 ? ItemStack.EMPTY : new ItemStack(POOL[r % POOL.length], 1 + r % 5));
        }
        return out;
    }

    private static List<ItemStack> loot(BlockPos pos, int part) {
        return LOOT.computeIfAbsent(pos.asLong() + ":" + part, k -> roll(pos, part, 4));
    }

    /** Fills the container once per position; true when Immersive Loot handled it. */
    public static boolean prepareNative(ServerPlayer player, BlockPos pos, Container container) {
        if (!PREPARED.add(pos.asLong())) return true;
        var items = roll(pos, 99, container.getContainerSize());
        for (int i = 0; i < items.size(); i++) if (container.getItem(i).isEmpty()) container.setItem(i, items.get(i));
        container.setChanged();
        return true;
    }

    public static void registerLootKeyHandler(Predicate<ServerPlayer> handler) {
        HANDLERS.add(handler);
    }

    public static List<ItemStack> view(ServerPlayer player, BlockPos pos, int part) {
        return peek(player.level(), pos, part);
    }

    public static List<ItemStack> peek(ServerLevel level, BlockPos pos, int part) {
        return loot(pos, part).stream().map(ItemStack::copy).toList();
    }

    public static ItemStack take(ServerPlayer player, BlockPos pos, int part, int slot) {
        var items = loot(pos, part);
        if (slot < 0 || slot >= items.size()) return ItemStack.EMPTY;
        return items.set(slot, ItemStack.EMPTY);
    }
}

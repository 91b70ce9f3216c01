/*
 * The mod's own loot, used while Immersive Loot is absent: per level, position and compartment a
 * list of stacks drawn once from a seed of block, position and compartment, kept, and emptied
 * slot by slot as items are taken.
 */
package de.ixvenia.dtcruinwerk.loot;

import de.ixvenia.dtcfurniture.contents.IlBridge;
import de.ixvenia.dtcruinwerk.Catalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jspecify.annotations.Nullable;

/** Native compartment loot of the ruins blocks. */
public final class NativeLoot {
    private record Key(ResourceKey<Level> dim, long pos, int comp) {}

    private static final Map<Key, List<ItemStack>> LOOT = new HashMap<>();

    private NativeLoot() {}

    /** True when Immersive Loot is absent and the mod serves its own loot. */
    public static boolean active() {
        return !IlBridge.present();
    }

    /** Copies of a compartment's stacks, one per slot; the viewer does not change the loot. */
    public static List<ItemStack> contents(ServerLevel level, Block block, Catalog.Compartment comp, BlockPos pos,
                                           @Nullable ServerPlayer viewer) {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : loot(level, block, comp, pos)) out.add(s.copy());
        return out;
    }

    /** Removes and returns the stack in a slot; EMPTY if there is none. */
    public static ItemStack take(ServerLevel level, Block block, Catalog.Compartment comp, BlockPos pos, int slot) {
        List<ItemStack> loot = loot(level, block, comp, pos);
        if (slot < 0 || slot >= loot.size()) return ItemStack.EMPTY;
        return loot.set(slot, ItemStack.EMPTY);
    }

    private static List<ItemStack> loot(ServerLevel level, Block block, Catalog.Compartment comp, BlockPos pos) {
        return LOOT.computeIfAbsent(new Key(level.dimension(), pos.asLong(), comp.index()), k -> {
            SplittableRandom r = new SplittableRandom(
                    BuiltInRegistries.BLOCK.getKey(block).hashCode() * 31L + pos.asLong() * 7 + comp.index());
            List<ItemStack> list = new ArrayList<>();
            for (int i = 0; i < comp.slots(); i++) {
                list.add(r.nextInt(3) == 0 ? ItemStack.EMPTY
                        : new ItemStack(comp.loot().get(r.nextInt(comp.loot().size())), 1 + r.nextInt(3)));
            }
            return list;
        });
    }
}

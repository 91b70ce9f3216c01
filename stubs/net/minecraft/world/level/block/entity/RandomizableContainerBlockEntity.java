// Stand-in for Minecraft's RandomizableContainerBlockEntity (host): a container with a loot table
// that fills its empty slots once, when it is first opened. Loot tables are the host's data: they
// are registered here by name, the way a data pack provides them.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    /** Loot tables by name: the stacks each one puts into a container. */
    public static final Map<Identifier, List<ItemStack>> LOOT_TABLES = new HashMap<>();

    protected @Nullable Identifier lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void setLootTable(@Nullable Identifier table, long seed) {
        lootTable = table;
        lootTableSeed = seed;
    }

    /** Puts each stack of the table into an empty slot chosen by the seed (0: at random), then forgets the table. */
    public void unpackLootTable(@Nullable Player player) {
        if (lootTable == null) return;
        List<ItemStack> loot = LOOT_TABLES.getOrDefault(lootTable, List.of());
        lootTable = null;
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i).isEmpty()) empty.add(i);
        Collections.shuffle(empty, lootTableSeed == 0 ? new Random() : new Random(lootTableSeed));
        for (int i = 0; i < loot.size() && i < empty.size(); i++) setItem(empty.get(i), loot.get(i).copy());
        setChanged();
    }
}

// Stand-in for Minecraft's BlockColors (host): the tint sources registered per block.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockColors {
    private final Map<Block, List<BlockTintSource>> sources = new HashMap<>();

    public void register(List<BlockTintSource> tints, Block... blocks) {
        for (Block b : blocks) sources.put(b, List.copyOf(tints));
    }

    /** Colour of tint layer {@code index}, or -1 when the block has none. */
    public int getColor(BlockState state, int index) {
        List<BlockTintSource> l = sources.get(state.getBlock());
        return l == null || index >= l.size() ? -1 : l.get(index).color(state);
    }
}

// Stand-in for Minecraft's BlockStateModel (host): the baked model of a block state, a list of parts.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.util.RandomSource;

@FunctionalInterface
public interface BlockStateModel {
    void collectParts(RandomSource random, List<BlockStateModelPart> out);
}

// Stand-in for Minecraft's BlockTintSource (host): the colour of one tint layer of a block state.
package net.minecraft.client.color.block;

import java.util.Set;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public interface BlockTintSource {
    int color(BlockState state);

    Set<Property<?>> relevantProperties();
}

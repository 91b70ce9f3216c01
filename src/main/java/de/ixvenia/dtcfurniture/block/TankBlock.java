/*
 * A water tank: a furniture block whose state says whether its water is dirty.
 */
package de.ixvenia.dtcfurniture.block;

import de.ixvenia.dtcfurniture.catalog.BlockSpec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** Wassertank mit {@link FurnitureProps#DIRTY}. */
public class TankBlock extends FurnitureBlock {
    public TankBlock(BlockSpec spec, Properties props) {
        super(spec, props);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        super.createBlockStateDefinition(b);
        b.add(FurnitureProps.DIRTY);
    }
}

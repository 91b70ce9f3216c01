/*
 * A catalog furniture block, facing the player who placed it. Blocks whose spec names a
 * block-entity type carry a StorageBlockEntity; a right click on one opens or closes the part whose
 * room lies at the clicked height.
 */
package de.ixvenia.dtcfurniture.block;

import de.ixvenia.dtcfurniture.blockentity.StorageBlockEntity;
import de.ixvenia.dtcfurniture.catalog.BlockSpec;
import de.ixvenia.dtcfurniture.registry.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/** Möbelblock des Katalogs. */
public class FurnitureBlock extends Block implements EntityBlock {
    public final BlockSpec spec;

    public FurnitureBlock(BlockSpec spec, Properties props) {
        super(props);
        this.spec = spec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(BlockStateProperties.HORIZONTAL_FACING);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return spec.be == null ? null : new StorageBlockEntity(ModRegistry.type(spec.be), pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof StorageBlockEntity se) || se.partCount() == 0) return InteractionResult.PASS;
        // Die Höhe des Klicks wählt das Teil, dessen Raum dort liegt; sonst das erste.
        double y = (hit.getLocation().y - pos.getY()) * 16;
        int part = 0;
        for (int p = 0; p < se.partCount(); p++) {
            float[] r = spec.parts.get(p).room();
            if (r != null && y >= r[1] - 1 && y <= r[4] + 1) part = p;
        }
        se.setOpenness(part, se.openness(part) > 0 ? 0 : 255, player instanceof ServerPlayer sp ? sp : null);
        return InteractionResult.SUCCESS;
    }

    /** Die Blickrichtung der Front. */
    public static Direction facing(BlockState state) {
        return state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? state.getValue(BlockStateProperties.HORIZONTAL_FACING) : Direction.NORTH;
    }
}

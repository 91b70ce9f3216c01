/*
 * The ruins chest block: a horizontal facing and a MotionBlockEntity. A right click by hand opens
 * or closes the compartment whose room lies nearest to the clicked height.
 */
package de.ixvenia.dtcruinwerk.motion;

import de.ixvenia.dtcdecor.furniture.ContentsData;

import net.minecraft.core.BlockPos;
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

/** A ruins block with compartments that open by hand. */
public class MotionBlock extends Block implements EntityBlock {
    public MotionBlock(Properties props) {
        super(props);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The facing is the only state property, and MotionBlockEntity.yaw turns it into a
        // rotation.
        builder.add(BlockStateProperties.HORIZONTAL_FACING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed chest gets its own entity, which holds how far each compartment is open.
        return new MotionBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Passes on the client, when the block entity is missing or of another kind, and when the
        // block has no compartments, so the click falls through to other handling.
        if (!(player instanceof ServerPlayer sp) || !(level.getBlockEntity(pos) instanceof MotionBlockEntity be)
                || be.count() == 0) {
            return InteractionResult.PASS;
        }
        // Clicked height above the block's bottom. For example, a hit at y 64.8 on a block at y 64
        // gives 0.8.
        double y = hit.getLocation().y - pos.getY();
        int part = 0;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < be.count(); i++) {
            ContentsData.Box box = ContentsData.box(be.id(), i);
            // Distance from the click to the vertical middle of each compartment's box. A
            // compartment without a box never wins, and with strict < a tie keeps the lower index.
            // Boxes spanning 0 to 0.5 and 0.5 to 1 with y 0.8 give 0.55 and 0.05, so part 1 is
            // picked.
            double d = box == null ? Double.MAX_VALUE : Math.abs((box.y0() + box.y1()) / 2 - y);
            if (d < best) {
                best = d;
                part = i;
            }
        }
        // Toggles the chosen part and reports SUCCESS, so the click is consumed.
        be.toggle(sp, part);
        return InteractionResult.SUCCESS;
    }
}

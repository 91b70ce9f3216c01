// Stand-in for Minecraft's ServerPlayerGameMode (host): a right click on a block.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class ServerPlayerGameMode {
    private final ServerPlayer player;

    ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    /** The game event first; if no listener cancels it, the block's own use. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResult.PASS;
        var e = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        if (e.isCanceled()) return e.getCancellationResult();
        BlockState state = player.level().getBlockState(hit.getBlockPos());
        return state.getBlock().use(state, player.level(), hit.getBlockPos(), player, hit);
    }
}

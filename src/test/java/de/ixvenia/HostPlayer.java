package de.ixvenia;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/** A player joining near a block and right-clicking as the game does; shared by the mods' test fixtures. */
public final class HostPlayer {
    private HostPlayer() {}

    /** A player joined {@code dz} blocks north of the block, made this client's player. */
    public static ServerPlayer join(MinecraftServer server, String name, BlockEntity be, double dz) {
        var pos = be.getBlockPos();
        ServerPlayer p = server.getPlayerList().join(name, pos.getX() + 0.5, pos.getY(), pos.getZ() - dz);
        Minecraft.getInstance().player = p;
        return p;
    }

    /** A right click along the player's look. */
    public static InteractionResult click(ServerPlayer p) {
        Vec3 eye = p.getEyePosition();
        return p.gameMode.useItemOn(InteractionHand.MAIN_HAND, p.level().clip(new ClipContext(eye,
                eye.add(p.getLookAngle().scale(5)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p)));
    }
}

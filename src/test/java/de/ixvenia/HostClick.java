package de.ixvenia;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;

/** A right click along the player's look, as the game does; shared by the mods' test fixtures. */
public final class HostClick {
    private HostClick() {}

    public static InteractionResult click(ServerPlayer p) {
        Vec3 eye = p.getEyePosition();
        return p.gameMode.useItemOn(InteractionHand.MAIN_HAND, p.level().clip(new ClipContext(eye,
                eye.add(p.getLookAngle().scale(5)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p)));
    }
}

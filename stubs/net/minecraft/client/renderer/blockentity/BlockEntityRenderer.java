// Stand-in for Minecraft's BlockEntityRenderer (host): extract into a render state, then submit it.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity, S> {
    S createRenderState();

    void extractRenderState(T be, S state, float partialTick);

    void submit(S state, PoseStack pose, SubmitNodeCollector collector);
}

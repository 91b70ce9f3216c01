// Stand-in for Minecraft's BlockEntityRendererProvider (host): makes the renderer of a block-entity type.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T, ?> create(Context ctx);

    record Context(ItemModelResolver itemModelResolver) {}
}

// Stand-in for Minecraft's BlockEntityRenderDispatcher (host): one renderer per block-entity type, made on first use.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new HashMap<>();

    /** The renderer of the entity's type, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity, S> BlockEntityRenderer<E, S> getRenderer(E be) {
        return (BlockEntityRenderer<E, S>) renderers.computeIfAbsent(be.getType(), t -> {
            var p = BlockEntityRenderers.PROVIDERS.get(t);
            return p == null ? null : p.create(new BlockEntityRendererProvider.Context(new ItemModelResolver()));
        });
    }
}

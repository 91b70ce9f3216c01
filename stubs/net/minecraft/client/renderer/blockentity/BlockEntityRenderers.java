// Stand-in for Minecraft's BlockEntityRenderers (host): the renderer provider registered per block-entity type.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
    private BlockEntityRenderers() {}

    public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new HashMap<>();
}

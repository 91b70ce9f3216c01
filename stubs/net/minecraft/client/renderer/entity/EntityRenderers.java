// Stand-in for Minecraft's EntityRenderers (host): the renderer provider registered per entity type.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public final class EntityRenderers {
    private EntityRenderers() {}

    public static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();
}

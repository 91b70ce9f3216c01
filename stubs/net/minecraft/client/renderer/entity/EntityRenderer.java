// Stand-in for Minecraft's EntityRenderer (host): draws one kind of entity.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected EntityRenderer(EntityRendererProvider.Context ctx) {}
}

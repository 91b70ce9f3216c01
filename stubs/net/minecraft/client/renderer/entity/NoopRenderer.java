// Stand-in for Minecraft's NoopRenderer (host): an entity renderer that draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public class NoopRenderer<T extends Entity> extends EntityRenderer<T> {
    public NoopRenderer(EntityRendererProvider.Context ctx) { super(ctx); }
}

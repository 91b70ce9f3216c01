// Stand-in for Minecraft's ItemStackRenderState (host): an item ready to draw, as a flat sprite model.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class ItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;
    int seed;

    public ItemStack stack() { return stack; }

    public boolean isEmpty() { return stack.isEmpty(); }

    /** The stand-in draws every item as a one-pixel-thick sprite in the unit cube. */
    public AABB getModelBoundingBox() { return new AABB(0, 0, 7.5 / 16, 1, 1, 8.5 / 16); }

    public void submit(PoseStack pose, SubmitNodeCollector collector, int light, int overlay, int outline) {
        collector.submit(this, pose);
    }
}

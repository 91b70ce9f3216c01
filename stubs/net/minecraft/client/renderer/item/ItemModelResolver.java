// Stand-in for Minecraft's ItemModelResolver (host): fills an item render state for a stack.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext ctx,
            Level level, Entity owner, int seed) {
        state.stack = stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
        state.seed = seed;
    }
}

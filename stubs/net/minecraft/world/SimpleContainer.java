// Stand-in for Minecraft's SimpleContainer (host): a container backed by a list.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) { items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY)); }

    @Override public int getContainerSize() { return items.size(); }

    @Override public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }

    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }

    @Override public ItemStack removeItem(int slot, int count) {
        ItemStack out = getItem(slot).split(count);
        if (getItem(slot).isEmpty()) items.set(slot, ItemStack.EMPTY);
        return out;
    }

    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack out = getItem(slot);
        if (!out.isEmpty()) items.set(slot, ItemStack.EMPTY);
        return out;
    }

    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    /**
     * An empty body, unlike Minecraft's SimpleContainer, which notifies its listeners; removeItem
     * here also skips this call.
     */
    @Override public void setChanged() {}
}

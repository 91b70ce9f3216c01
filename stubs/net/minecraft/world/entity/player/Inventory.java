// Stand-in for Minecraft's player Inventory (host): 36 slots that merge like stacks.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    private final Player player;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    /** Merges into matching stacks, then empty slots; false (with the rest left in {@code stack}) if it did not all fit. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < getContainerSize() && !stack.isEmpty(); i++) {
                ItemStack slot = getItem(i);
                if (pass == 0 && !slot.isEmpty() && ItemStack.isSameItem(slot, stack)) {
                    int n = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                    slot.grow(n);
                    stack.shrink(n);
                } else if (pass == 1 && slot.isEmpty()) {
                    setItem(i, stack.split(stack.getMaxStackSize()));
                }
            }
        }
        return stack.isEmpty();
    }

    /** Adds what fits and drops the rest at the player. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack)) player.drop(stack, false);
    }

    public int countItem(net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i).is(item)) n += getItem(i).getCount();
        return n;
    }
}

// Stand-in for Minecraft's Item (host): an item kind with its stack size.
package net.minecraft.world.item;

public class Item {
    private final int maxStackSize;

    public Item() { this(64); }

    public Item(int maxStackSize) { this.maxStackSize = maxStackSize; }

    public int getDefaultMaxStackSize() { return maxStackSize; }
}

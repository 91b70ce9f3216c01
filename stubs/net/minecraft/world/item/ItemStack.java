// Stand-in for Minecraft's ItemStack (host): an item with a count.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    /** Empty stacks travel as a zero count, so list positions survive. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buf, s) -> {
        // Writes the item's name as text with no components, unlike Minecraft, which sends a
        // registry id and the stack's components.
        buf.writeVarInt(s.isEmpty() ? 0 : s.count);
        if (!s.isEmpty()) buf.writeUtf(BuiltInRegistries.ITEM.getKey(s.item).toString());
    }, buf -> {
        int n = buf.readVarInt();
        return n <= 0 ? EMPTY : new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(buf.readUtf())), n);
    });

    private final Item item;
    private int count;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean is(Item i) { return getItem() == i; }

    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int c) { if (this != EMPTY) count = c; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { setCount(count - n); }

    public int getMaxStackSize() { return item.getDefaultMaxStackSize(); }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count); }

    public ItemStack split(int n) {
        int m = Math.min(n, getCount());
        ItemStack out = copyWithCount(m);
        shrink(m);
        return out;
    }

    public ItemStack copyWithCount(int n) { return isEmpty() || n <= 0 ? EMPTY : new ItemStack(item, n); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    /**
     * Compares only count and item; Minecraft also compares components.
     */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || (a.isEmpty() && b.isEmpty()) || (a.getCount() == b.getCount() && isSameItem(a, b));
    }

    @Override
    public String toString() { return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()); }
}

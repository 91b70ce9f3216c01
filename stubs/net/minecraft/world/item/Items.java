// Stand-in for Minecraft's Items (host): a few vanilla items, registered by name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only these items exist here; each is a bare Item with a stack size and no components, unlike
 * Minecraft.
 */
public final class Items {
    private Items() {}

    public static final Item AIR = item("air", 64);
    public static final Item STICK = item("stick", 64);
    public static final Item APPLE = item("apple", 64);
    public static final Item BREAD = item("bread", 64);
    public static final Item COAL = item("coal", 64);
    public static final Item IRON_INGOT = item("iron_ingot", 64);
    public static final Item GOLD_INGOT = item("gold_ingot", 64);
    public static final Item EMERALD = item("emerald", 64);
    public static final Item DIAMOND = item("diamond", 64);
    public static final Item BONE = item("bone", 64);
    public static final Item STRING = item("string", 64);
    public static final Item PAPER = item("paper", 64);
    public static final Item BOOK = item("book", 64);
    public static final Item IRON_SWORD = item("iron_sword", 1);

    private static Item item(String name, int max) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name), new Item(max));
    }
}

/*
 * The ruins blocks and their compartments: per compartment its index, its slot count and the
 * items its native loot is drawn from. The room geometry lives with decor's ContentsData.
 */
package de.ixvenia.dtcruinwerk;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Compartments of the ruins blocks. */
public final class Catalog {
    /** A compartment: its part index, its slots and what its loot is drawn from. */
    public record Compartment(int index, int slots, List<Item> loot) {}

    private static final Map<String, List<Compartment>> BLOCKS = Map.of("b7_ruins:ruin_chest", List.of(
            new Compartment(0, 6, List.of(Items.BONE, Items.STRING, Items.PAPER, Items.COAL)),
            new Compartment(1, 6, List.of(Items.IRON_INGOT, Items.GOLD_INGOT, Items.EMERALD, Items.DIAMOND))));

    private Catalog() {}

    /** The compartments of a block id; none for an unknown block. */
    public static List<Compartment> compartments(String block) {
        return BLOCKS.getOrDefault(block, List.of());
    }
}

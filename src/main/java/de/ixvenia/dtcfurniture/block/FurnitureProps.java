/*
 * Block-state properties of the furniture blocks.
 */
package de.ixvenia.dtcfurniture.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** Zustandseigenschaften der Möbel. */
public final class FurnitureProps {
    private FurnitureProps() {
    }

    /** Ein Tank hält verschmutztes Wasser. */
    public static final BooleanProperty DIRTY = BooleanProperty.create("dirty");
}

// Stand-in for Immersive Loot's FurnitureMenu (b7_loot): the loot screen of one compartment.
package com.dtc.immersiveloot;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class FurnitureMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    private final int part;

    public FurnitureMenu(int containerId, BlockPos pos, int part) {
        super(containerId);
        this.pos = pos;
        this.part = part;
    }

    public BlockPos position() { return pos; }

    public int presentationCompartment() { return part; }
}

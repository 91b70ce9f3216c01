/*
 * The invisible entity a player rides when sitting on a furniture seat.
 */
package de.ixvenia.dtcfurniture.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Unsichtbarer Sitz. */
public class SeatEntity extends Entity {
    public SeatEntity(Level level) {
        super(level);
    }
}

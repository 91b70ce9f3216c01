/*
 * One moving part of a furniture block, as the catalog names it: its model, how it moves, the
 * slots it holds and the room inside it where its contents are shown.
 */
package de.ixvenia.dtcfurniture.catalog;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * Ein bewegliches Teil.
 *
 * @param motion "door" (turns about its hinge) or "drawer" (slides out to the front)
 * @param move degrees for a door, pixels for a drawer, at full openness
 * @param slots how many container slots the part holds
 * @param visibleFrom openness (0-255) from which its contents are shown
 * @param room x0 y0 z0 x1 y1 z1 in pixels, or null when nothing is shown
 */
public record PartSpec(String name, @Nullable Identifier model, String motion, float move, int slots,
        int visibleFrom, float @Nullable [] room) {
}

/*
 * The rooms inside storage parts where their contents are shown: a part's room box from the
 * catalog, the openness from which it shows, and the part's window of container slots (parts take
 * consecutive slots in catalog order).
 */
package de.ixvenia.dtcfurniture.contents;

import de.ixvenia.dtcfurniture.blockentity.StorageBlockEntity;
import de.ixvenia.dtcfurniture.catalog.PartSpec;

import org.jspecify.annotations.Nullable;

/** Innenräume der Möbelteile. */
public final class ContentsRooms {
    private ContentsRooms() {
    }

    /**
     * Ein Innenraum in Pixeln (Modell nach Norden, Front bei z = 0).
     *
     * @param drawer the room slides out with its part (a door leaves it in place)
     */
    public record Room(float x0, float y0, float z0, float x1, float y1, float z1, int visibleFrom, boolean drawer) {
    }

    /** Der Raum eines Teils, oder null, wenn es keinen zeigt. */
    public static @Nullable Room room(StorageBlockEntity se, int part) {
        var specs = se.partSpecs();
        if (part < 0 || part >= specs.size()) return null;
        var spec = specs.get(part);
        float[] r = spec.room();
        if (r == null) return null;
        return new Room(r[0], r[1], r[2], r[3], r[4], r[5], spec.visibleFrom(), spec.motion().equals("drawer"));
    }

    /** Ob ein Teil bei diesem Öffnungsstand (0-255) seinen Inhalt zeigt. */
    public static boolean shows(StorageBlockEntity se, int part, int openness) {
        var room = room(se, part);
        return room != null && openness > 0 && openness >= room.visibleFrom();
    }

    /** Die Slots eines Teils als {start, end} (end exklusiv). */
    public static int[] slots(StorageBlockEntity se, PartSpec spec) {
        int start = 0;
        for (var p : se.partSpecs()) {
            if (p == spec) break;
            start += p.slots();
        }
        return new int[]{start, Math.min(start + spec.slots(), se.getContainerSize())};
    }
}

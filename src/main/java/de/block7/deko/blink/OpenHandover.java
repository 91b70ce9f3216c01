package de.block7.deko.blink;

import de.ixvenia.dtcfurniture.blockentity.StorageBlockEntity;

/** Übergibt die gezeigte Öffnung an das Zeichnen: geglättet, damit Teile weich anlaufen und halten. */
public final class OpenHandover {

    private OpenHandover() {}

    /** Die zu zeichnende Öffnung 0–1 zu {@code visual}; ein entfernter Block zeigt nichts offen. */
    public static float shown(float visual, StorageBlockEntity s) {
        if (s.isRemoved()) return 0f;
        float t = Math.clamp(visual, 0f, 1f);
        // Smoothstep: same ends, slow start and stop; 0.25 draws as 0.156, 0.5 stays 0.5.
        return t * t * (3f - 2f * t);
    }
}

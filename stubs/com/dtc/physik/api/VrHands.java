// Stand-in for b7_physik's VR hands (b7_physik): each tracked hand's position and whether it grips.
package com.dtc.physik.api;

import net.minecraft.world.phys.Vec3;

public final class VrHands {
    private VrHands() {}

    private static final Vec3[] AT = new Vec3[2];
    private static final boolean[] GRIP = new boolean[2];

    public static Vec3 position(int hand) { return AT[hand]; }

    public static boolean gripping(int hand) { return GRIP[hand]; }

    /** What the headset reports for {@code hand} (0 main, 1 off hand). */
    public static void set(int hand, Vec3 at, boolean grip) { AT[hand] = at; GRIP[hand] = grip; }
}

package de.ixvenia.dtcfurniture.client;

import java.util.function.IntFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** VR-Griff je Hand: schließt sich eine Hand an einem gezeigten Item, wird es genommen. */
final class GrabVr {

    private GrabVr() {}

    /** Hand 0/1 -> ihre Lage, solange sie greift, sonst null; gesetzt von {@link GrabVrPhysik}. */
    static @Nullable IntFunction<@Nullable Vec3> hands;
    private static final boolean[] HELD = new boolean[2];

    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (hands == null || mc.player == null || mc.level == null) return;
        for (int h = 0; h < HELD.length; h++) {
            Vec3 at = hands.apply(h);
            // Only the closing of a hand takes; a hand that keeps gripping takes nothing more.
            if (at != null && !HELD[h]) {
                var aim = ContentsClient.nearHand(mc, at);
                if (aim != null) ContentsClient.take(aim);
            }
            HELD[h] = at != null;
        }
    }
}

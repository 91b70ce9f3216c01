package de.ixvenia.dtcfurniture.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** Dauertöne: solange ein Teil auf- oder zugeht, knarrt es alle vier Ticks an seinem Block. */
final class LoopSounds {

    private LoopSounds() {}

    /** Ticks, die jedes bewegte Teil schon tönt; ruhende fallen heraus. */
    private static final Map<ClientOpenings.Key, Integer> PLAYING = new HashMap<>();

    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        Map<ClientOpenings.Key, Integer> now = new HashMap<>();
        if (mc.level != null && mc.player != null)
            for (var k : ClientOpenings.moving()) {
                int t = PLAYING.getOrDefault(k, 0);
                if (t % 4 == 0) mc.level.playSound(mc.player, k.pos(), SoundEvents.WOODEN_DOOR_OPEN, SoundSource.BLOCKS, 0.4f, 1.2f);
                now.put(k, t + 1);
            }
        PLAYING.clear();
        PLAYING.putAll(now);
    }
}

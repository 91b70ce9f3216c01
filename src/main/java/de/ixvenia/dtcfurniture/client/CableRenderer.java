package de.ixvenia.dtcfurniture.client;

import de.ixvenia.dtcfurniture.api.power.PowerClientNodes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

/** Zeichnet die Kabel zwischen den {@link PowerClientNodes} als Linien von Blockmitte zu Blockmitte. */
final class CableRenderer {

    private CableRenderer() {}

    /** Kabel dieses Bildes, je {von, nach}; extract füllt, submit zeichnet. */
    private static final List<Vec3[]> CABLES = new ArrayList<>();

    static void extract(ExtractLevelRenderStateEvent e) {
        CABLES.clear();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        Vec3 eye = mc.player.getEyePosition();
        // Only cables starting within 64 blocks of the eye are drawn.
        PowerClientNodes.links().forEach((a, to) -> {
            if (a.distToCenterSqr(eye) > 64 * 64) return;
            for (var b : to) CABLES.add(new Vec3[] {Vec3.atCenterOf(a), Vec3.atCenterOf(b)});
        });
    }

    static void submit(SubmitCustomGeometryEvent e) {
        for (Vec3[] c : CABLES) e.getSubmitNodeCollector().submitLine(c[0], c[1], 0xFF20_2020, e.getPoseStack());
    }
}

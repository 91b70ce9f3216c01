// Stand-in for NeoForge's SubmitCustomGeometryEvent (host): extra geometry is submitted for the frame.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.neoforged.bus.api.Event;

public class SubmitCustomGeometryEvent extends Event {
    private final PoseStack pose;
    private final SubmitNodeCollector collector;

    public SubmitCustomGeometryEvent(PoseStack pose, SubmitNodeCollector collector) { this.pose = pose; this.collector = collector; }

    public PoseStack getPoseStack() { return pose; }

    public SubmitNodeCollector getSubmitNodeCollector() { return collector; }
}

// Stand-in for Mojang's PoseStack (host): a stack of transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>(java.util.List.of(new Pose(new Matrix4f())));

    /**
     * Holds only the pose matrix, while Minecraft's Pose also carries a normal matrix.
     */
    public record Pose(Matrix4f pose) {}

    public Pose last() { return poses.peekLast(); }

    public void pushPose() { poses.addLast(new Pose(new Matrix4f(last().pose()))); }

    public void popPose() { poses.removeLast(); }

    public void mulPose(Matrix4fc m) { last().pose().mul(m); }

    public void translate(double x, double y, double z) { last().pose().translate((float) x, (float) y, (float) z); }
}

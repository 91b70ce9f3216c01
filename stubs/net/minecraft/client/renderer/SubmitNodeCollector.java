// Stand-in for Minecraft's SubmitNodeCollector (host): records what is submitted for drawing, with its pose.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    /** One submitted thing (item render state, model part or line) and the pose it was drawn with. */
    public record Submitted(Object what, Matrix4f pose) {}

    public final List<Submitted> submitted = new ArrayList<>();

    public void submit(Object what, PoseStack pose) { submitted.add(new Submitted(what, new Matrix4f(pose.last().pose()))); }

    public void submitModelPart(BlockStateModelPart part, PoseStack pose) { submit(part, pose); }

    public void submitLine(Vec3 from, Vec3 to, int color, PoseStack pose) { submit(List.of(from, to, color), pose); }
}

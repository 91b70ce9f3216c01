/*
 * Renders a storage block entity's moving parts, each posed by its current openness, followed by
 * the items it shows. extractRenderState fills a reused State with each part's baked model and
 * pose, taken from the block entity's visual array through OpenHandover.shown, then passes the
 * State and the item resolver to ContentsClient.extract; submit draws the parts first and the
 * items after them. partPose and submitPart are package-visible, so ClientOpenings can draw parts
 * with the same geometry for blocks that have no renderer.
 */
package de.ixvenia.dtcfurniture.client;

import com.mojang.blaze3d.vertex.PoseStack;

import de.block7.deko.blink.OpenHandover;
import de.ixvenia.dtcfurniture.block.FurnitureBlock;
import de.ixvenia.dtcfurniture.blockentity.StorageBlockEntity;
import de.ixvenia.dtcfurniture.catalog.PartSpec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

/** Zeichnet die beweglichen Teile eines Möbels in ihrer Öffnung und die gezeigten Fachinhalte. */
public final class FurnitureRenderer<T extends StorageBlockEntity> implements BlockEntityRenderer<T, FurnitureRenderer.State> {

    /** Was ein Bild von einem Möbel zeichnet; Items und Transformationen paarweise je Index. */
    public static final class State {
        /**
         * Read together with itemTransforms at the same index by submit, so both lists must stay
         * the same length.
         */
        final List<ItemStackRenderState> itemStates = new ArrayList<>();
        final List<Matrix4f> itemTransforms = new ArrayList<>();
        /**
         * Added in pairs with partPoses, so index i in one list belongs to index i in the other.
         */
        final List<BlockStateModelPart> parts = new ArrayList<>();
        final List<Matrix4f> partPoses = new ArrayList<>();
    }

    private final ItemModelResolver resolver;

    public FurnitureRenderer(BlockEntityRendererProvider.Context ctx) { resolver = ctx.itemModelResolver(); }

    @Override public State createRenderState() { return new State(); }

    @Override
    public void extractRenderState(T be, State state, float partialTick) {
        // The State is reused across frames, so everything from the previous frame is dropped
        // first.
        state.itemStates.clear(); state.itemTransforms.clear(); state.parts.clear(); state.partPoses.clear();
        var specs = be.partSpecs();
        // Bounded by both the part specs and the visual array, so a length mismatch between them
        // cannot index out of range.
        for (int i = 0; i < specs.size() && i < be.visual.length; i++) {
            BlockStateModelPart model = PartModels.get(specs.get(i).model());
            // Parts without a baked model add neither a model nor a pose, which keeps the two
            // lists aligned.
            if (model == null) continue;
            state.parts.add(model);
            state.partPoses.add(partPose(be.getBlockState(), specs.get(i), OpenHandover.shown(be.visual[i], be)));
        }
        ContentsClient.extract(be, state, resolver);
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector) {
        for (int i = 0; i < state.parts.size(); i++) submitPart(state.parts.get(i), state.partPoses.get(i), pose, collector);
        for (int i = 0; i < state.itemStates.size(); i++) {
            pose.pushPose();
            // Each item transform is applied inside its own push and pop, so it does not carry
            // over to the next item.
            pose.mulPose(state.itemTransforms.get(i));
            state.itemStates.get(i).submit(pose, collector, 0xF0_00F0, 0, 0);
            pose.popPose();
        }
    }

    static void submitPart(BlockStateModelPart part, Matrix4f m, PoseStack pose, SubmitNodeCollector collector) {
        // The push and pop keep this part's matrix from carrying over to the next part.
        pose.pushPose();
        pose.mulPose(m);
        collector.submitModelPart(part, pose);
        pose.popPose();
    }

    /**
     * Teilmodell (nach Norden, Front bei z = 0) -> Block bei Öffnung 0-1: eine Tür dreht um ihr
     * Scharnier an der vorderen Kante (links bei positivem Winkel, sonst rechts), eine Schublade fährt
     * nach vorn; danach die Drehung nach der Front.
     */
    static Matrix4f partPose(BlockState state, PartSpec spec, float openness) {
        // Direction.toYRot gives 180 for north, so a north-facing block keeps the model as it is;
        // south (0) turns it by 180 degrees and east (270) by -90.
        float angle = 180f - FurnitureBlock.facing(state).toYRot();
        // Rotates about the block's vertical centre line at (0.5, 0.5), which keeps the model
        // inside its block.
        var m = new Matrix4f().translate(0.5f, 0, 0.5f).rotateY((float) Math.toRadians(angle)).translate(-0.5f, 0, -0.5f);
        // move is in pixels, so dividing by 16 gives blocks, and negative z points to the front;
        // for example, move 8 at openness 0.5 slides the part 0.25 blocks out.
        if (spec.motion().equals("drawer")) return m.translate(0, 0, -spec.move() / 16f * openness);
        // A positive angle hinges on the front edge at x = 0, and a negative one on the edge at x
        // = 1; for example, move 90 at openness 1 swings the door a quarter turn about x = 0.
        float hinge = spec.move() >= 0 ? 0f : 1f;
        return m.translate(hinge, 0, 0).rotateY((float) Math.toRadians(spec.move() * openness)).translate(-hinge, 0, 0);
    }
}

/*
 * Keeps the openness the server reports for each part and moves each block entity's visual value
 * toward it by a fixed step every frame. receive stores targets; extract steps visual, drops
 * targets whose storage block entity is gone, and queues the parts of blocks that have no block
 * entity renderer; submit then draws that queue in the same frame. wrapModels takes the moving
 * part models out of the baked static block model, so those parts appear only where they are drawn
 * with their pose. moving reports the parts still in motion, and clear drops all state.
 */
package de.ixvenia.dtcfurniture.client;

import com.mojang.blaze3d.vertex.PoseStack;

import de.block7.deko.blink.OpenHandover;
import de.ixvenia.dtcfurniture.block.FurnitureBlock;
import de.ixvenia.dtcfurniture.blockentity.StorageBlockEntity;
import de.ixvenia.dtcfurniture.catalog.BlockSpec;
import de.ixvenia.dtcfurniture.catalog.PartSpec;
import de.ixvenia.dtcfurniture.network.OpeningSyncPayload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.joml.Matrix4f;

/**
 * Öffnungen im Client: der Server meldet je Teil den Öffnungsstand, {@code visual} läuft je Bild darauf
 * zu. Bewegliche Teile stehen nicht im statischen Blockmodell; wo kein {@link FurnitureRenderer} sie
 * zeichnet, zeichnet sie diese Klasse.
 */
final class ClientOpenings {

    private ClientOpenings() {}

    /**
     * Identifies one part by block position and part index; receive stores an immutable copy of
     * the position so the key cannot change inside the map.
     */
    record Key(BlockPos pos, int part) {}
    /**
     * One queued part: its block, its baked model and its pose in block units.
     */
    private record Drawn(BlockPos pos, BlockStateModelPart part, Matrix4f pose) {}

    /** Gemeldeter Öffnungsstand 0-1 je Teil. */
    private static final Map<Key, Float> TARGET = new LinkedHashMap<>();
    /**
     * Cleared and refilled by extract, then read by submit in the same frame.
     */
    private static final List<Drawn> DRAW = new ArrayList<>();
    /** So weit läuft {@code visual} je Bild: ganz auf oder zu in zwanzig Bildern. */
    static final float STEP = 0.05f;

    static void receive(OpeningSyncPayload p, IPayloadContext ctx) {
        // The 0-255 openness becomes 0-1, for example 255 gives 1.0 and 51 gives 0.2; a later
        // packet for the same part replaces the earlier target.
        TARGET.put(new Key(p.pos().immutable(), p.part()), p.openness() / 255f);
    }

    /** Teile, deren gezeigte Öffnung noch nicht beim gemeldeten Stand ist. */
    static List<Key> moving() {
        var level = Minecraft.getInstance().level;
        List<Key> out = new ArrayList<>();
        if (level == null) return out;
        TARGET.forEach((k, t) -> {
            // The exact float comparison becomes true once extract snaps visual onto the target.
            // Parts whose block entity is not a storage block entity, or whose index is out of
            // range, are not counted.
            if (level.getBlockEntity(k.pos) instanceof StorageBlockEntity s && k.part < s.visual.length && s.visual[k.part] != t) out.add(k);
        });
        return out;
    }

    /** Nimmt jedem Möbel mit beweglichen Teilen deren Modelle aus dem statischen Blockmodell. */
    static void wrapModels(ModelEvent.ModifyBakingResult e) {
        // States of other blocks, and furniture without part models, keep their original model.
        e.getBakingResult().blockStateModels().replaceAll((state, model) -> {
            if (!(state.getBlock() instanceof FurnitureBlock fb)) return model;
            Set<Identifier> moving = partModels(fb.spec);
            // The wrapper asks the original model for its parts and passes on only those whose
            // model id is not a moving part.
            return moving.isEmpty() ? model : (BlockStateModel) (random, out) -> {
                List<BlockStateModelPart> all = new ArrayList<>();
                model.collectParts(random, all);
                for (var p : all) if (!moving.contains(p.model())) out.add(p);
            };
        });
    }

    private static Set<Identifier> partModels(BlockSpec spec) {
        Set<Identifier> ids = new HashSet<>();
        for (PartSpec p : spec.parts) if (p.model() != null) ids.add(p.model());
        // Parts in hinge groups are moving parts too, so their models are removed as well.
        for (var h : spec.partsByHinge.values()) for (PartSpec p : h) if (p.model() != null) ids.add(p.model());
        return ids;
    }

    /** Je Bild: {@code visual} einen Schritt zum gemeldeten Stand; Teile ohne Renderer vormerken. */
    static void extract(ExtractLevelRenderStateEvent e) {
        DRAW.clear();
        var dispatcher = Minecraft.getInstance().getBlockEntityRenderDispatcher();
        var it = TARGET.entrySet().iterator();
        while (it.hasNext()) {
            var en = it.next();
            Key k = en.getKey();
            // Stale targets are removed here, so TARGET does not keep positions whose block entity
            // was broken, replaced or shortened.
            if (!(e.getLevel().getBlockEntity(k.pos) instanceof StorageBlockEntity s) || s.isRemoved() || k.part >= s.visual.length) {
                it.remove();
                continue;
            }
            float v = s.visual[k.part], t = en.getValue();
            // Example: going from 0 to 1, visual rises by 0.05 per frame and reaches 1 after 20
            // frames; at 0.98 it is within one step and snaps to 1.
            s.visual[k.part] = Math.abs(t - v) <= STEP ? t : v + Math.signum(t - v) * STEP;
            // Blocks that have a renderer are still stepped above, but FurnitureRenderer draws
            // them.
            if (dispatcher.getRenderer(s) != null) continue;
            PartSpec spec = s.partSpecs().get(k.part);
            // Parts without a baked model are stepped but not drawn.
            BlockStateModelPart model = PartModels.get(spec.model());
            if (model != null) DRAW.add(new Drawn(k.pos, model,
                    FurnitureRenderer.partPose(s.getBlockState(), spec, OpenHandover.shown(s.visual[k.part], s))));
        }
    }

    static void submit(SubmitCustomGeometryEvent e) {
        PoseStack pose = e.getPoseStack();
        for (Drawn d : DRAW) {
            pose.pushPose();
            // Moves to the block's corner, so the part pose in block units applies from there.
            pose.translate(d.pos.getX(), d.pos.getY(), d.pos.getZ());
            FurnitureRenderer.submitPart(d.part, d.pose, pose, e.getSubmitNodeCollector());
            pose.popPose();
        }
    }

    static void clear() { TARGET.clear(); DRAW.clear(); }
}

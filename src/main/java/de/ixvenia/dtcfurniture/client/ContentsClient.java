/*
 * Keeps, for each storage block and part, the item stacks the server last reported, and turns them
 * into drawn items and aim targets on the client. `receive` adds or drops cache entries.
 * `placements` combines a cached entry with the part's room and openness into `ContentsLayout`
 * placements, which `extract` renders and `pick` and `nearHand` hit-test. `tick` recomputes the
 * shared `aim` field each client tick, and `extract` reads it to raise the aimed item. `take`
 * sends a take request for an `Aim`.
 */
package de.ixvenia.dtcfurniture.client;

import de.block7.deko.blink.OpenHandover;
import de.ixvenia.dtcfurniture.blockentity.StorageBlockEntity;
import de.ixvenia.dtcfurniture.catalog.PartSpec;
import de.ixvenia.dtcfurniture.contents.ContentsLayout;
import de.ixvenia.dtcfurniture.contents.ContentsRooms;
import de.ixvenia.dtcfurniture.network.ContentsPayload;
import de.ixvenia.dtcfurniture.network.TakeItemPayload;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.joml.Matrix4f;
import org.jspecify.annotations.Nullable;

/**
 * Client-Gegenstück zu {@link de.ixvenia.dtcfurniture.network.ContentsPayload}: hält je Fach die
 * zuletzt gemeldeten Stapel, legt sie als Items in den Renderzustand und ermittelt den anvisierten Slot.
 */
public final class ContentsClient {

    private ContentsClient() {}

    // Client-seitiger Cache: die zuletzt gemeldeten Stapel je Fach, auf 512 Einträge begrenzt.
    private record Key(long pos, int part) {}
    /**
     * `from` is the slot number of `stacks[0]`, so list index i holds slot `from + i`.
     */
    private record Shown(int from, List<ItemStack> stacks) {}

    /**
     * With access order false the map keeps insertion order. After each put, `removeEldestEntry`
     * drops the earliest-inserted key once there are more than 512 entries. Replacing the value of
     * an existing key keeps its old position, so a part that is reported often can still be
     * evicted first.
     */
    private static final Map<Key, Shown> CACHE = new LinkedHashMap<>(64, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, Shown> e) { return size() > 512; }
    };

    /** Anvisierter Fach-Slot samt Abstand entlang des Strahls. */
    public record Aim(BlockPos pos, int part, int slot, double distance) {}

    /** Slot, auf den der Spieler gerade blickt, oder {@code null}. */
    private static @Nullable Aim aim;

    /** Anzahl der bisher gezeichneten Items. */
    static int drawnTotal;

    // ---- Empfang ----

    /** Übernimmt die gemeldeten Stapel eines Fachs oder verwirft sie, wenn das Fach nichts mehr zeigt. */
    public static void receive(ContentsPayload p, IPayloadContext ctx) {
        // The key packs the block position into a long and pairs it with the part index; the add
        // and remove branches use the same key.
        Key key = new Key(p.pos().asLong(), p.part());
        if (p.shown()) {
            // `List.copyOf` stores an unmodifiable copy, so later changes to the payload's list do
            // not reach the cache; it throws on null elements.
            CACHE.put(key, new Shown(p.from(), List.copyOf(p.stacks())));
        } else {
            // Once removed, `stacks` and `placements` return null for this part, so it is neither
            // drawn nor aimable.
            CACHE.remove(key);
        }
    }

    /**
     * Current entry count, at most 512 because of the eviction rule.
     */
    static int cacheSize() {
        return CACHE.size();
    }

    public static void clear() {
        CACHE.clear();
        // The aim is reset together with the cache so no target survives into the next world.
        aim = null;
    }

    // ---- Beobachter ----

    /** Die gemeldeten Stapel des Fachs, oder {@code null}, solange keine bekannt sind. */
    static @Nullable List<ItemStack> stacks(BlockPos pos, int part) {
        Shown s = CACHE.get(new Key(pos.asLong(), part));
        return s == null ? null : s.stacks;
    }

    /** Nummer des ersten angezeigten Slots der Lage ({@link #stacks} beginnt bei 0). */
    static int from(BlockPos pos, int part) {
        Shown s = CACHE.get(new Key(pos.asLong(), part));
        // Returns 0 for an unknown part, matching `stacks` returning null for the same case.
        return s == null ? 0 : s.from;
    }

    /** Lage der Stapel im Raum, oder {@code null}, wenn das Fach nicht weit genug offen ist oder kein
     *  Inhalt bekannt ist. */
    static @Nullable List<ContentsLayout.Placement> placements(
            StorageBlockEntity s, int part, float openness,
            ContentsRooms.@Nullable Room room) {

        // Openness is scaled to 0–255 before comparing with `visibleFrom`. For example, openness
        // 0.5 gives 127.5, so a room with `visibleFrom` 128 stays hidden.
        if (room == null || openness * 255f < room.visibleFrom()) return null;
        Shown shown = CACHE.get(new Key(s.getBlockPos().asLong(), part));
        if (shown == null) return null;
        // Placements carry absolute slot numbers, because `extract` subtracts `from` to index the
        // stack list.
        return ContentsLayout.layout(room, shown.stacks, shown.from, s.getBlockPos());
    }

    // ---- Zeichnen ----

    /** Hängt die Inhaltsstapel des Speichers als Item-Zustände samt Transformation an den Zustand,
     *  den {@link FurnitureRenderer} zeichnet. */
    static void extract(StorageBlockEntity s,
            FurnitureRenderer.State state, ItemModelResolver resolver) {

        // Cheap exits come first: an empty cache, no level, no player, or a block centre more than
        // 16 blocks away (compared squared, 256).
        if (CACHE.isEmpty() || s.getLevel() == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        if (mc.player.distanceToSqr(Vec3.atCenterOf(s.getBlockPos())) > 16 * 16.0) return;

        var specs = s.partSpecs();
        // The loop is bounded by both the spec count and `visual.length`, so `visual[part]` stays
        // in range.
        for (int part = 0; part < specs.size() && part < s.visual.length; part++) {
            float openness = OpenHandover.shown(s.visual[part], s);
            ContentsRooms.Room room = ContentsRooms.room(s, part);
            List<ContentsLayout.Placement> placements = placements(s, part, openness, room);
            if (placements == null || placements.isEmpty()) continue;

            // `placements` is non-null only when the cache held an entry, so `stacks` is not null
            // here.
            List<ItemStack> stacks = ContentsClient.stacks(s.getBlockPos(), part);
            int from = ContentsClient.from(s.getBlockPos(), part);
            // Raum-zu-Block sitzt vor der Slot-Lage.
            Matrix4f flatToRoom = ContentsLayout.roomToBlock(s.getBlockState(), specs.get(part), room, openness);
            for (ContentsLayout.Placement p : placements) {
                // For example, with `from` 9, slot 11 reads list index 2.
                ItemStack stack = stacks.get(p.slot() - from);
                ItemStackRenderState istate = new ItemStackRenderState();
                // The seed adds the slot to the low 32 bits of the packed position, giving each
                // slot its own stable value.
                resolver.updateForTopItem(istate, stack, ItemDisplayContext.FIXED, s.getLevel(), null,
                        (int) s.getBlockPos().asLong() + p.slot());
                // An empty render state adds neither state nor transform, which keeps `itemStates`
                // and `itemTransforms` paired index for index.
                if (istate.isEmpty()) continue;

                AABB bb = istate.getModelBoundingBox();
                double maxDim = Math.max(bb.getXsize(), Math.max(bb.getYsize(), bb.getZsize()));
                // A near-zero bounding box is treated as size 1 to avoid dividing by zero. The
                // next line scales the item to the slot: `size` 4 with `maxDim` 0.5 gives 4/16/0.5
                // = 0.5.
                if (maxDim < 1.0e-3) maxDim = 1.0;
                // Größte Modellkante auf die Slotgröße skalieren.
                float scale = (float) (p.size() / 16.0 / maxDim);

                // Der anvisierte Slot wird leicht angehoben; danach Drehung, Skalierung und
                // Verschiebung der Modellmitte auf den Slot-Ursprung.
                boolean aimed = aim != null && aim.pos.equals(s.getBlockPos()) && aim.part == part && aim.slot == p.slot();
                // The lift is in sixteenths like the slot coordinates, so 0.60 raises the item by
                // 0.0375 blocks.
                double lift = aimed ? 0.60 : 0.0;
                // JOML multiplies on the right, so a vertex is first moved to the model centre,
                // then scaled, tilted if flat, yawed, shifted to the slot position in block units,
                // and finally mapped by `flatToRoom`.
                Matrix4f transform = new Matrix4f(flatToRoom)
                        .translate((float) (p.x() / 16.0), (float) ((p.y() + lift) / 16.0), (float) (p.z() / 16.0))
                        .rotateY((float) Math.toRadians(p.yaw()));
                // Flat items are laid down with a 90° turn about X, applied after the yaw.
                if (p.flat()) transform.rotateX((float) Math.toRadians(90.0));
                transform
                        .scale(scale)
                        .translate((float) -bb.getCenter().x, (float) -bb.getCenter().y, (float) -bb.getCenter().z);
                state.itemStates.add(istate);
                state.itemTransforms.add(transform);
                // This counter grows across every call and is not reset anywhere in this class,
                // including `clear`.
                drawnTotal++;
            }
        }
    }

    // ---- Per-Frame ----

    /** Bestimmt je Tick den Slot entlang der Blickrichtung innerhalb der Interaktionsreichweite. */
    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Clearing first means every early return leaves no target.
        aim = null;
        if (CACHE.isEmpty() || mc.player == null || mc.level == null || mc.player.isSpectator()) return;
        Vec3 eye = mc.player.getEyePosition();
        // The ray reaches as far as the player's block interaction range along the view direction
        // at partial tick 1.
        aim = pick(mc, eye, eye.add(mc.player.getViewVector(1f).scale(mc.player.blockInteractionRange())));
    }

    static @Nullable Aim aim() { return aim; }

    /**
     * Der nächste Slot auf dem Strahl von {@code eye} nach {@code far}, oder {@code null}. Ein Slot
     * hinter dem Vanilla-Treffer zählt nur, wenn dieser Treffer am selben Block liegt.
     */
    static @Nullable Aim pick(Minecraft mc, Vec3 eye, Vec3 far) {
        var level = mc.level;
        HitResult residual = mc.hitResult;
        // When there is no vanilla hit or it is a miss, the distance is `Double.MAX_VALUE`, so no
        // slot is rejected for lying behind it.
        double residualDist = residual == null || residual.getType() == HitResult.Type.MISS
                ? Double.MAX_VALUE : residual.getLocation().distanceTo(eye);
        // Only block hits supply a position. An entity hit gives a distance but no block, so slots
        // behind it are always rejected.
        var residualPos = residual instanceof BlockHitResult br && br.getType() == HitResult.Type.BLOCK
                ? br.getBlockPos() : null;
        Aim best = null;
        for (var en : CACHE.entrySet()) {
            BlockPos pos = BlockPos.of(en.getKey().pos);
            // Only blocks whose centre lies within 8 blocks of the eye are tested.
            if (pos.distToCenterSqr(eye) > 8.0 * 8.0) continue;
            if (!(level.getBlockEntity(pos) instanceof StorageBlockEntity s)) continue;
            // Cache entries whose part index exceeds the block's current part count are skipped.
            if (en.getKey().part >= s.partCount()) continue;
            int part = en.getKey().part;
            // The raw `visual` value is used here, while `extract` passes it through
            // `OpenHandover.shown`.
            float openness = s.visual[part];
            ContentsRooms.Room room = ContentsRooms.room(s, part);
            List<ContentsLayout.Placement> placements = placements(s, part, openness, room);
            if (placements == null || placements.isEmpty()) continue;

            PartSpec spec = s.partSpecs().get(part);
            // Nur was von der gerade offenen Seite her greifbar ist.
            if (!ContentsLayout.fromOpenSide(pos, s.getBlockState(), spec, room, openness, eye)) continue;
            Matrix4f roomToBlock = ContentsLayout.roomToBlock(s.getBlockState(), spec, room, openness);
            // `hit[0]` is the slot and `hit[1]` is the distance along the ray, as the `Aim` built
            // below shows.
            double[] hit = ContentsLayout.pick(pos, roomToBlock, placements, eye, far);
            if (hit == null) continue;
            // Hinter dem Vanilla-Treffer nur, wenn dieser am selben Block liegt.
            if (!pos.equals(residualPos) && hit[1] > residualDist + 0.001) continue;
            // The nearest hit over all entries wins. Because the comparison is strict, an equal
            // distance keeps the earlier entry in cache order.
            if (best == null || hit[1] < best.distance) best = new Aim(pos, part, (int) hit[0], hit[1]);
        }
        return best;
    }

    /** Der Slot, dessen etwas vergrößerte Box den Punkt enthält; bei mehreren gewinnt die nächste Mitte. */
    static @Nullable Aim nearHand(Minecraft mc, Vec3 eye) {
        // Unlike `pick`, this tests a point against boxes, within 3 blocks, with no open-side test
        // and no vanilla-hit test.
        Aim best = null;
        for (var en : CACHE.entrySet()) {
            BlockPos pos = BlockPos.of(en.getKey().pos);
            if (pos.distToCenterSqr(eye) > 3.0 * 3.0) continue;
            if (!(mc.level.getBlockEntity(pos) instanceof StorageBlockEntity s)) continue;
            if (en.getKey().part >= s.partCount()) continue;
            int part = en.getKey().part;
            float openness = s.visual[part];
            ContentsRooms.Room room = ContentsRooms.room(s, part);
            List<ContentsLayout.Placement> placements = placements(s, part, openness, room);
            if (placements == null) continue;

            Matrix4f roomToBlock = ContentsLayout.roomToBlock(s.getBlockState(), s.partSpecs().get(part), room, openness);
            for (ContentsLayout.Placement p : placements) {
                // Each box grows by 0.12 blocks on every side.
                AABB box = ContentsLayout.worldBox(pos, roomToBlock, p).inflate(0.12);
                if (!box.contains(eye)) continue;
                // `distance` here is from the box centre to the point, not along a ray.
                double d = box.getCenter().distanceTo(eye);
                if (best == null || d < best.distance) best = new Aim(pos, part, p.slot(), d);
            }
        }
        return best;
    }

    // ---- Handeln ----

    /** Bittet den Server, den Stapel im Slot zu nehmen, und schwingt die Hand. */
    static void take(Aim aim) {
        // The cache is not changed here, so the item stays drawn until the server sends a new
        // `ContentsPayload`.
        ClientPacketDistributor.sendToServer(new TakeItemPayload(aim.pos, aim.part, aim.slot));
        Minecraft mc = Minecraft.getInstance();
        // The packet is sent even when there is no player; only the swing depends on the player.
        if (mc.player != null) mc.player.swing(InteractionHand.MAIN_HAND);
    }
}

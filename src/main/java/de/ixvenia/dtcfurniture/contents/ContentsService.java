/*
 * Mirrors the items inside opened storage-furniture parts to nearby clients and lets players take
 * them out by right-click or via a loot key. partsChanged, chunkSent and removed create or drop a
 * Shown record per dimension, block position and part in the shared SHOWN map. Every POLL_TICKS
 * server ticks, tick drops records whose level, chunk, block entity or visibility went away and
 * refreshes the rest. refresh sends a ContentsPayload only to players lacking the current
 * snapshot, and hide sends the matching hide payload. useOnBlock and lootKey ray-pick the nearest
 * displayed item and pass its slot to take, which re-validates before moving the stack.
 */
package de.ixvenia.dtcfurniture.contents;

import de.ixvenia.dtcfurniture.DtcFurniture;
import de.ixvenia.dtcfurniture.blockentity.StorageBlockEntity;
import de.ixvenia.dtcfurniture.network.ContentsPayload;
import de.ixvenia.dtcfurniture.network.OpeningSyncPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Zeigt den Inhalt offener Möbelteile als echte Items im Innern: der Inhalt wird
 * als {@link ContentsPayload} an Spieler in der Nähe gesendet, und ein Klick oder
 * die Loot-Taste nimmt ein gezeigtes Item heraus.
 */
public final class ContentsService {
    private ContentsService() {
    }

    /** Sichtweite der Content-Sendungen in Blöcken. */
    private static final double RANGE = 24.0;
    /** Reichweite, in der ein Klick eine Sache herausnimmt. */
    private static final double TAKE_REACH = 6.0;
    /** Prüfzyklus in Ticks (Sichtgaenge + eventuelles Nachsenden). */
    private static final int POLL_TICKS = 10;

    /**
     * Identifies one displayed part; the position is stored as BlockPos.asLong so keys compare by
     * value and removed can match on position alone.
     */
    private record Key(ResourceKey<Level> dim, long pos, int part) {
    }

    /**
     * Per-part server state: the snapshot last sent, where its slot window starts, and which
     * players already hold it.
     */
    private static final class Shown {
        final ServerLevel level;
        final BlockPos pos;
        final int part;
        /** Zuletzt gesendete Stapel. */
        List<ItemStack> last = List.of();
        /** Erster gesendeter Slot — zusammen mit {@link #last} der sichtbare Raum. */
        int from;
        /** Zuschauer, die den Inhalt schon haben. */
        final Set<UUID> sent = new HashSet<>();

        Shown(ServerLevel level, BlockPos pos, int part) {
            this.level = level;
            this.pos = pos;
            this.part = part;
        }
    }

    /**
     * An entry exists exactly while its part is treated as visible and has been announced to
     * clients.
     */
    private static final Map<Key, Shown> SHOWN = new HashMap<>();
    /** Letzter Entnahmezeitpunkt je Spieler — höchstens eine Entnahme pro Spieltick. */
    private static final Map<UUID, Long> LAST_TAKE = new HashMap<>();
    /**
     * Counts server ticks toward POLL_TICKS; it only advances while SHOWN is non-empty, because of
     * the short-circuit in tick.
     */
    private static int ticker;

    /**
     * Bewertet die Teile neu: sichtbar gewordene Teile werden vorbereitet und
     * gesendet, nicht mehr sichtbare ausgeblendet.
     */
    public static void partsChanged(StorageBlockEntity se, @Nullable ServerPlayer opener) {
        // Client levels and removed block entities are ignored; only the server tracks displays.
        if (!(se.getLevel() instanceof ServerLevel sl) || se.isRemoved()) return;
        var pos = se.getBlockPos().immutable();
        var specs = se.partSpecs();
        // Bounded by both partCount and the specs size so a mismatch between them cannot index
        // past the specs list.
        for (int p = 0; p < se.partCount() && p < specs.size(); p++) {
            var key = new Key(sl.dimension(), pos.asLong(), p);
            // Only transitions act: a part already in SHOWN and still visible is left alone here
            // and refreshed by tick instead.
            var room = ContentsRooms.shows(se, p, se.openness(p));
            var shown = SHOWN.get(key);
            if (room && shown == null) {
                // Loot is prepared only when a real opener caused the change; chunkSent passes
                // null, so merely watching a chunk never generates loot.
                if (opener != null) prepare(se, opener);
                shown = new Shown(sl, pos, p);
                SHOWN.put(key, shown);
                // Sends immediately instead of waiting up to POLL_TICKS ticks for the next poll.
                refresh(shown, se);
            } else if (!room && shown != null) {
                SHOWN.remove(key);
                hide(shown);
            }
        }
    }

    /** Neue Zuschauer eines Chunks bekommen sichtbare Innenleben gezeigt. */
    public static void chunkSent(ChunkWatchEvent.Sent e) {
        for (var be : e.getChunk().getBlockEntities().values()) {
            // For parts already in SHOWN, partsChanged does nothing, so a new watcher receives
            // them at the next poll, when refresh finds them missing from the sent set.
            if (be instanceof StorageBlockEntity se && !se.isRemoved() && se.anyOpen()) {
                // The new watcher also learns each open part's openness, which went out only on change.
                for (int p = 0; p < se.partCount(); p++) {
                    if (se.openness(p) > 0) PacketDistributor.sendToPlayer(e.getPlayer(), new OpeningSyncPayload(se.getBlockPos(), p, se.openness(p)));
                }
                partsChanged(se, null);
            }
        }
    }

    /** Entfernt alle Anzeigen eines abgebauten Möbels. */
    public static void removed(StorageBlockEntity se) {
        if (!(se.getLevel() instanceof ServerLevel sl)) return;
        var it = SHOWN.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            // Matches every part at this position in the same dimension; dimension keys are
            // compared by reference.
            if (e.getKey().dim() == sl.dimension() && e.getKey().pos() == se.getBlockPos().asLong()) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // scanning the map.
                it.remove();
                hide(e.getValue());
            }
        }
    }

    /** Füllt den Behälter vor dem Zeigen: über Immersive Loot, sonst per Loottabelle. */
    private static void prepare(StorageBlockEntity se, ServerPlayer opener) {
        try {
            // The b7_loot bridge gets the first chance; the block entity's own loot table is
            // unpacked only when the bridge returns false.
            if (!IlBridge.prepareNative(opener, se.getBlockPos(), se)) {
                se.unpackLootTable(opener);
            }
        } catch (RuntimeException e) {
            DtcFurniture.LOGGER.warn("DTC Furniture: preparing contents failed at {}", se.getBlockPos(), e);
        }
    }

    /** Kopien der Stapel im Slotbereich eines Teils. */
    private static List<ItemStack> current(StorageBlockEntity se, int part, int[] range) {
        // range is the half-open slot window [start, end) from ContentsRooms.slots. Copies keep
        // later container changes from altering the snapshot that same compares against.
        var result = new ArrayList<ItemStack>(range[1] - range[0]);
        for (int slot = range[0]; slot < range[1]; slot++) {
            result.add(se.getItem(slot).copy());
        }
        return result;
    }

    private static boolean same(List<ItemStack> a, List<ItemStack> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            // ItemStack.matches compares item, count and components, so a count change alone
            // forces a resend.
            if (!ItemStack.matches(a.get(i), b.get(i))) return false;
        }
        return true;
    }

    /**
     * Sendet den aktuellen Inhalt eines Teils an Spieler in Sicht, die ihn noch
     * nicht haben; bei geändertem Inhalt bekommen ihn alle neu.
     */
    private static void refresh(Shown shown, StorageBlockEntity se) {
        var specs = se.partSpecs();
        if (shown.part >= specs.size()) return;
        var range = ContentsRooms.slots(se, specs.get(shown.part));
        var items = current(se, shown.part, range);
        // A moved slot window or any differing stack replaces the snapshot and clears sent, so
        // every player in range receives the new contents.
        if (shown.from != range[0] || !same(items, shown.last)) {
            shown.last = items;
            shown.from = range[0];
            shown.sent.clear();
        }
        var center = Vec3.atCenterOf(shown.pos);
        ContentsPayload payload = null;
        for (var player : shown.level.players()) {
            double dist = player.distanceToSqr(center);
            // Hysteresis: sends go out within RANGE (24 blocks), but a player is forgotten only
            // beyond 32. A player at 28 blocks keeps their copy without resends; one who passes 32
            // and comes back inside 24 is sent it again.
            if (dist > 32 * 32) {
                shown.sent.remove(player.getUUID());
                continue;
            }
            if (dist > RANGE * RANGE || shown.sent.contains(player.getUUID())) continue;
            // Built lazily, once per refresh, and shared by all recipients.
            if (payload == null) {
                payload = new ContentsPayload(shown.pos, shown.part, true, shown.from, shown.last);
            }
            PacketDistributor.sendToPlayer(player, payload);
            shown.sent.add(player.getUUID());
        }
    }

    private static void hide(Shown shown) {
        // A hide payload with an empty list tells clients to drop the display for this part.
        var payload = new ContentsPayload(shown.pos, shown.part, false, 0, List.of());
        var center = Vec3.atCenterOf(shown.pos);
        for (var player : shown.level.players()) {
            // Goes to every recorded recipient plus anyone within 40 blocks. That radius covers
            // players between 24 and 32 blocks whose sent entry was wiped when the contents
            // changed.
            if (shown.sent.contains(player.getUUID()) || player.distanceToSqr(center) <= 40 * 40) {
                PacketDistributor.sendToPlayer(player, payload);
            }
        }
    }

    /** Prüft regelmäßig alle Anzeigen, sendet Änderungen und blendet ungültige aus. */
    public static void tick(ServerTickEvent.Post event) {
        // The full check runs once every POLL_TICKS (10) ticks: ticker counts 1 to 10 and is reset
        // to 0 on the tenth.
        if (SHOWN.isEmpty() || ++ticker < POLL_TICKS) return;
        ticker = 0;
        var server = event.getServer();
        List<Shown> dead = null;
        for (var it = SHOWN.entrySet().iterator(); it.hasNext(); ) {
            var shown = it.next().getValue();
            var level = server.getLevel(shown.level.dimension());
            // The identity check catches a ServerLevel that was replaced; an unloaded chunk also
            // ends the display.
            if (level != shown.level || !level.isLoaded(shown.pos)) {
                it.remove();
                if (dead == null) dead = new ArrayList<>();
                dead.add(shown);
                continue;
            }
            var be = level.getBlockEntity(shown.pos);
            if (!(be instanceof StorageBlockEntity se) || shown.part >= se.partCount()
                    || !ContentsRooms.shows(se, shown.part, se.openness(shown.part))) {
                it.remove();
                if (dead == null) dead = new ArrayList<>();
                dead.add(shown);
                continue;
            }
            refresh(shown, se);
        }
        // Removed entries are hidden after the scan, each to its recorded recipients and nearby
        // players.
        if (dead != null) for (var s : dead) hide(s);
    }

    /** Anzahl sichtbarer Innenleben. */
    public static int shownCount() {
        return SHOWN.size();
    }

    /** Entnahme-Taktung zurücksetzen. */
    public static void resetTakeClock() {
        // Clears only LAST_TAKE; SHOWN and its sent sets stay intact.
        LAST_TAKE.clear();
    }

    /** Vergisst alle Anzeigen und die Entnahme-Taktung. */
    public static void clear() {
        SHOWN.clear();
        LAST_TAKE.clear();
        ticker = 0;
    }

    /** Vergisst einen gehenden Spieler (Takt und Sicht). */
    public static void loggedOut(ServerPlayer player) {
        LAST_TAKE.remove(player.getUUID());
        for (var shown : SHOWN.values()) {
            // Dropping the player from every sent set means that, on rejoining within range, they
            // are sent the contents again at the next refresh.
            shown.sent.remove(player.getUUID());
        }
    }

    // ----- Herausnehmen per Klick auf das ausgestellte Item -----

    /**
     * Nimmt das Item aus einem Slot eines gezeigten Teils heraus, wenn der Spieler
     * es erreichen darf und es im Layout liegt.
     *
     * @return ob ein Item entnommen wurde
     */
    public static boolean take(ServerPlayer player, BlockPos pos, int part, int slot) {
        // Part and slot come from the caller, so every condition is re-checked here; any failing
        // check returns false without touching the container.
        if (player.isSpectator() || !player.isAlive()) return false;
        if (!(player.level() instanceof ServerLevel sl)) return false;
        if (!sl.isLoaded(pos)) return false;
        // Measured from the eyes to the block centre; TAKE_REACH 6 gives a squared limit of 36.
        if (player.getEyePosition().distanceToSqr(Vec3.atCenterOf(pos)) > TAKE_REACH * TAKE_REACH) {
            return false;
        }
        if (!sl.mayInteract(player, pos)) return false;
        if (!(sl.getBlockEntity(pos) instanceof StorageBlockEntity se)) return false;
        if (part < 0 || part >= se.partCount()) return false;
        if (!ContentsRooms.shows(se, part, se.openness(part))) return false;

        var range = ContentsRooms.slots(se, se.partSpecs().get(part));
        // Only slots inside this part's own window count; for example, [9, 18) accepts slots 9 to
        // 17.
        if (slot < range[0] || slot >= range[1]) return false;

        // Höchstens eine Entnahme pro Spieler und Spieltick.
        long now = sl.getGameTime();
        var last = LAST_TAKE.get(player.getUUID());
        // A second take in the same game tick is refused; LAST_TAKE is written only after all
        // checks pass.
        if (last != null && last == now) return false;

        if (se.getItem(slot).isEmpty()) return false;
        // Nur Slots, die im Layout liegen, sind greifbar.
        var room = ContentsRooms.room(se, part);
        if (room == null) return false;
        boolean hit = false;
        // The layout is recomputed from the current stacks, so a slot holding an item but given no
        // place in the layout cannot be taken.
        for (var place : ContentsLayout.layout(room, current(se, part, range), range[0], pos)) {
            if (place.slot() == slot) hit = true;
        }
        if (!hit) return false;

        LAST_TAKE.put(player.getUUID(), now);
        // removeItemNoUpdate takes the whole stack; setChanged then marks the block entity dirty.
        ItemStack taken = se.removeItemNoUpdate(slot);
        se.setChanged();
        // Was nicht ins Inventar passt, wird fallen gelassen.
        if (!player.getInventory().add(taken) && !taken.isEmpty()) {
            player.drop(taken, false);
        }
        player.containerMenu.broadcastChanges();
        sl.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.25f,
                ((sl.getRandom().nextFloat() - sl.getRandom().nextFloat()) * 0.7f + 1.0f) * 2.0f);

        var shown = SHOWN.get(new Key(sl.dimension(), pos.asLong(), part));
        // Pushes the emptied slot to viewers now instead of at the next poll.
        if (shown != null) refresh(shown, se);
        return true;
    }

    /**
     * Rechtsklick auf ein gezeigtes Item nimmt es heraus und bricht die
     * Block-Interaktion ab.
     */
    public static void useOnBlock(PlayerInteractEvent.RightClickBlock event) {
        // Nothing happens when no display exists or another handler already cancelled the click.
        if (SHOWN.isEmpty() || event.isCanceled()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        if (player.isSpectator()) return;
        Vec3 eye = player.getEyePosition();
        // The ray reaches half a block past the block-interaction range so items just beyond the
        // clicked face can still be hit.
        Vec3 end = eye.add(player.getLookAngle().scale(player.blockInteractionRange() + 0.5));
        // Without a hit vector the block distance is treated as infinite, so no block can hide an
        // item.
        double blockDistance = event.getHitVec() == null
                ? Double.MAX_VALUE : event.getHitVec().getLocation().distanceTo(eye);
        BlockPos hitPos = event.getPos();

        Shown bestShown = null;
        double[] best = null;
        for (var shown : SHOWN.values()) {
            // Only displays in the same level within 8 blocks of the eyes are tested.
            if (shown.level != sl || shown.pos.distToCenterSqr(eye) > 8 * 8) {
                continue;
            }
            if (!(sl.getBlockEntity(shown.pos) instanceof StorageBlockEntity se)
                    || shown.part >= se.partCount()) continue;
            var room = ContentsRooms.room(se, shown.part);
            if (room == null) continue;
            var spec = se.partSpecs().get(shown.part);
            // Openness is stored as 0 to 255 and scaled to 0 to 1 (128 gives about 0.5) for the
            // room-to-block transform.
            float openness = se.openness(shown.part) / 255f;
            // An item can be picked only from the side the part opens toward.
            if (!ContentsLayout.fromOpenSide(shown.pos, se.getBlockState(), spec, room, openness, eye)) {
                continue;
            }

            var range = ContentsRooms.slots(se, spec);
            var placements = ContentsLayout.layout(room, current(se, shown.part, range), range[0], shown.pos);
            var transform = ContentsLayout.roomToBlock(se.getBlockState(), spec, room, openness);
            // pick yields a slot and a distance along the ray, or null; the slot is later cast
            // back to int.
            double[] hit = ContentsLayout.pick(shown.pos, transform, placements, eye, end);
            if (hit == null) continue;
            // Ein näherer Blocktreffer verdeckt das Item, außer es ist der Möbelblock selbst.
            if (hit[1] > blockDistance + 0.001 && !shown.pos.equals(hitPos)) continue;
            // Keeps the closest item across all displays.
            if (best == null || hit[1] < best[1]) { bestShown = shown; best = hit; }
        }
        if (bestShown == null) return;

        // The event is cancelled even when take refuses, so a click on a displayed item never
        // falls through to normal block use.
        take(player, bestShown.pos, bestShown.part, (int) best[0]);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /** Loot-Taste: nimmt das angeschaute gezeigte Item heraus. */
    public static boolean lootKey(ServerPlayer player) {
        // Uses the same picking as useOnBlock, but the loot key has no click hit, so it casts its
        // own block ray with a 0.25 margin.
        if (SHOWN.isEmpty() || player.isSpectator()) return false;
        if (!(player.level() instanceof ServerLevel sl)) return false;

        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(player.blockInteractionRange() + 0.25));
        // COLLIDER shapes with Fluid.NONE mean only collision shapes occlude items, never fluids.
        var hit = sl.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        double blockDistance = hit.getType() == HitResult.Type.MISS
                ? Double.MAX_VALUE : hit.getLocation().distanceTo(eye);
        // On a miss hitPos stays null, while the infinite block distance already keeps any block
        // from occluding.
        BlockPos hitPos = hit.getType() == HitResult.Type.MISS ? null : hit.getBlockPos();

        Shown bestShown = null;
        double[] best = null;
        for (var shown : SHOWN.values()) {
            if (shown.level != sl || shown.pos.distToCenterSqr(eye) > 8 * 8) {
                continue;
            }
            if (!(sl.getBlockEntity(shown.pos) instanceof StorageBlockEntity se)
                    || shown.part >= se.partCount()) continue;

            var room = ContentsRooms.room(se, shown.part);
            if (room == null) continue;
            var spec = se.partSpecs().get(shown.part);
            float openness = se.openness(shown.part) / 255f;
            if (!ContentsLayout.fromOpenSide(shown.pos, se.getBlockState(), spec, room, openness, eye)) {
                continue;
            }

            var range = ContentsRooms.slots(se, spec);
            var placements = ContentsLayout.layout(room, current(se, shown.part, range), range[0], shown.pos);
            var transform = ContentsLayout.roomToBlock(se.getBlockState(), spec, room, openness);
            double[] item = ContentsLayout.pick(shown.pos, transform, placements, eye, end);
            if (item == null) continue;
            // Ein näherer Blocktreffer verdeckt das Item, außer es ist der Möbelblock selbst.
            if (item[1] > blockDistance + 0.001 && !shown.pos.equals(hitPos)) continue;
            if (best == null || item[1] < best[1]) { bestShown = shown; best = item; }
        }
        // Returns take's result, so false also covers an item that was found but refused.
        return bestShown != null && take(player, bestShown.pos, bestShown.part, (int) best[0]);
    }
}

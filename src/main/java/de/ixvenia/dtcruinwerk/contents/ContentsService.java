/*
 * Tracks open compartments of MotionBlockEntity blocks on the server, reads their items and pushes
 * them to nearby players, and lets a player take a single item by right-click or by the loot key.
 * moved registers a compartment once its opening amount reaches the room threshold and drops it
 * below that threshold. tick runs every tenth server tick, rereads the contents, resends them on
 * change, and keeps each compartment's set of receivers between the 24-block send range and the
 * 40-block forget range. take checks the request, removes the item through NativeLoot or IlBridge,
 * then rereads and resends. All state lives in the static TRACKED map, which is emptied when the
 * server stops.
 */
package de.ixvenia.dtcruinwerk.contents;

import de.ixvenia.dtcdecor.furniture.ContentsData;
import de.ixvenia.dtcfurniture.contents.IlBridge;
import de.ixvenia.dtcruinwerk.Catalog;
import de.ixvenia.dtcruinwerk.loot.NativeLoot;
import de.ixvenia.dtcruinwerk.motion.MotionBlockEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;
import org.jspecify.annotations.Nullable;

/**
 * Server: offene Raeume halten und ihren Inhalt abfragen.
 *
 * <p>Sendebereich 24 Bloecke, Freigabe 40. Der Abstand verhindert,
 * dass Inhalte bei Spielern am Rand des Bereichs staendig ankommen
 * und wieder wegfallen.
 */
public final class ContentsService {

    private static final double SEND_RANGE = 24.0;
    private static final double FORGET_RANGE = 40.0;

    /**
     * Dimension, packed block position and part together, so the same compartment index in two
     * blocks, or the same block in two dimensions, gets separate entries.
     */
    private record Key(ResourceKey<Level> dim, long pos, int part) { }

    /**
     * One tracked compartment: where it is, its last read contents, and who has received that
     * snapshot.
     */
    private static final class Tracked {
        final ServerLevel level;
        final BlockPos pos;
        final int part;

        /** Letztes Abbild. {@code null}: kein Inhalt lesbar, nichts zu
         *  senden. */
        @Nullable List<ItemStack> items;

        /**
         * UUIDs of players holding the current snapshot. clear sends empty lists only to these
         * players. sendAll rebuilds the set from the players it sends to.
         */
        final Set<UUID> sent = new HashSet<>();

        Tracked(ServerLevel level, BlockPos pos, int part) {
            this.level = level;
            this.pos = pos.immutable();
            this.part = part;
        }
    }

    private static final Map<Key, Tracked> TRACKED = new HashMap<>();
    /**
     * Counts server ticks between tick passes; it is reset to 0 on every tenth tick.
     */
    private static int ticker;

    private ContentsService() { }

    public static void install() {
        NeoForge.EVENT_BUS.addListener(ContentsService::tick);
        // Nehmen an der Welt: Rechtsklick auf einen Gegenstand, der in
        // diesem Moment in einem Fach liegt. HIGH, damit der Klick vor
        // anderen Handlern abgefangen wird.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, ContentsService::use);
        // Beim Stoppen des Servers alles vergessen.
        NeoForge.EVENT_BUS.addListener(
                (final ServerStoppedEvent event) -> TRACKED.clear());
        // Nehmen per Taste ueber die Loot-Bruecke.
        IlBridge.registerLootKeyHandler(ContentsService::lootKey);
    }

    /**
     * Nehmen per Taste. Zielt selbst entlang der Blickrichtung, weil
     * kein Blocktreffer mitkommt.
     */
    static boolean lootKey(ServerPlayer player) {
        // Nothing is tracked, or the player cannot take items; the key press is not consumed.
        if (TRACKED.isEmpty() || player.isSpectator() || !player.isAlive()) {
            return false;
        }
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // Same reach and ray as aimed, so the key and right-clicking select the same cell.
        double reach = player.blockInteractionRange() + 0.5;
        Vec3 end = eye.add(look.scale(reach));
        ClipContext context = new ClipContext(eye, end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player);
        // The block clip goes to aimed so that a closer block can hide the compartment.
        Hit hit = aimed(player, player.level().clip(context));
        if (hit == null) {
            return false;
        }
        // true is returned once a slot is aimed, whether or not take actually moves an item.
        take(player, hit.t.pos, hit.t.part, hit.slot);
        return true;
    }

    private static Key key(ServerLevel level, BlockPos pos, int part) {
        return new Key(level.dimension(), pos.asLong(), part);
    }

    /**
     * Von MotionBlockEntity gerufen, wenn sich ein Fach bewegt. Ab der
     * Schwelle des Raums wird eingetragen, darunter zurueckgenommen.
     *
     * @param openedBy der Spieler, der das Fach geoeffnet hat, oder
     *        {@code null}. Nur mit ihm wird ein schon bekanntes,
     *        leeres Abbild neu gelesen.
     */
    public static void moved(MotionBlockEntity entity, int part, int amount,
                             @Nullable ServerPlayer openedBy) {
        // Only server levels are tracked; on the client side the call does nothing.
        if (!(entity.getLevel() instanceof ServerLevel level)) return;
        ContentsData.Box room = ContentsData.box(entity.id(), part);
        if (room == null) return;
        Key key = key(level, entity.getBlockPos(), part);
        Tracked tracked = TRACKED.get(key);
        // Below the threshold the compartment is untracked, and players who got its contents
        // receive an empty list.
        if (amount < room.threshold()) {
            if (tracked != null) {
                TRACKED.remove(key);
                clear(tracked);
            }
            return;
        }
        // First opening: registered before reading, then the snapshot goes to every player within
        // 24 blocks; a null snapshot registers it silently.
        if (tracked == null) {
            Tracked fresh = new Tracked(level, entity.getBlockPos(), part);
            TRACKED.put(key, fresh);
            fresh.items = read(entity, part, openedBy);
            sendAll(fresh);
        } else if (openedBy != null
                && (tracked.items == null || allEmpty(tracked.items))) {
            // Nur neu lesen, solange noch nichts oder nur Leeres bekannt ist.
            List<ItemStack> fresh = read(entity, part, openedBy);
            // Resent only when the new read differs, so repeated openings with unchanged contents
            // send nothing.
            if (!same(fresh, tracked.items)) {
                tracked.items = fresh;
                sendAll(tracked);
            }
        }
    }

    /**
     * Also true for an empty list, so an empty snapshot counts as rereadable in moved.
     */
    private static boolean allEmpty(List<ItemStack> items) {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) return false;
        }
        return true;
    }

    /**
     * Returns null when no source can supply contents. NativeLoot takes precedence; otherwise
     * IlBridge gives the viewer's own view, and falls back to the shared contents when there is no
     * viewer or no view.
     */
    @Nullable
    private static List<ItemStack> read(MotionBlockEntity entity, int part,
                                        @Nullable ServerPlayer viewer) {
        ServerLevel level = (ServerLevel) entity.getLevel();
        if (NativeLoot.active()) {
            Catalog.Compartment spec = entity.comps().get(part);
            return NativeLoot.contents(level, entity.getBlockState().getBlock(),
                    spec, entity.getBlockPos(), viewer);
        }
        if (!IlBridge.contents()) return null;
        // Erst die Sicht fuer diesen Betrachter, sonst der allgemeine Inhalt.
        List<ItemStack> view = viewer != null
                ? IlBridge.view(viewer, entity.getBlockPos(), part)
                : null;
        return view != null ? view
                : IlBridge.peek(level, entity.getBlockPos(), part);
    }

    /**
     * Two nulls match, null against a list does not; lists match only with equal length and stacks
     * that match slot by slot in item, count and components.
     */
    private static boolean same(@Nullable List<ItemStack> left,
                                @Nullable List<ItemStack> right) {
        if (left == null || right == null) return left == right;
        if (left.size() != right.size()) return false;
        for (int i = 0; i < left.size(); i++) {
            if (!ItemStack.matches(left.get(i), right.get(i))) return false;
        }
        return true;
    }

    private static ContentsPayload payload(Tracked tracked) {
        // null wird als leere Liste gesendet.
        return new ContentsPayload(tracked.pos, tracked.part,
                tracked.items == null ? List.of() : tracked.items);
    }

    /**
     * Same level, and squared distance to the block centre within range squared. Example: a player
     * 20 blocks east and 15 south is at 625, beyond 24 (576) but inside 40 (1600), so he is not
     * newly sent the contents yet keeps them.
     */
    private static boolean near(ServerPlayer player, Tracked tracked, double range) {
        return player.level() == tracked.level
                && player.distanceToSqr(tracked.pos.getX() + 0.5,
                        tracked.pos.getY() + 0.5, tracked.pos.getZ() + 0.5)
                <= range * range;
    }

    /**
     * sent is emptied first, so with a null snapshot nobody is recorded and nothing is sent.
     * Players who held the old snapshot keep receiving up to the 40-block forget range, so a later
     * clear still reaches them.
     */
    private static void sendAll(Tracked tracked) {
        Set<UUID> holders = Set.copyOf(tracked.sent);
        tracked.sent.clear();
        if (tracked.items == null) return;
        ContentsPayload payload = payload(tracked);
        for (ServerPlayer player : tracked.level.players()) {
            if (near(player, tracked,
                    holders.contains(player.getUUID()) ? FORGET_RANGE : SEND_RANGE)) {
                send(player, payload);
                // Recorded even when send skipped the player for lacking the channel.
                tracked.sent.add(player.getUUID());
            }
        }
    }

    /**
     * Players whose connection has not registered the contents channel get nothing.
     */
    private static void send(ServerPlayer player, ContentsPayload payload) {
        if (player.connection != null
                && player.connection.hasChannel(ContentsPayload.TYPE)) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    /**
     * Empty list only to recorded receivers who are still in the level; afterwards the set is
     * empty.
     */
    private static void clear(Tracked tracked) {
        ContentsPayload payload = new ContentsPayload(tracked.pos, tracked.part, List.of());
        for (ServerPlayer player : tracked.level.players()) {
            if (tracked.sent.contains(player.getUUID())) send(player, payload);
        }
        tracked.sent.clear();
    }

    private static void tick(ServerTickEvent.Post event) {
        if (TRACKED.isEmpty()) return;
        // Work happens on every tenth tick, twice a second at the usual 20 ticks per second.
        if (++ticker < 10) return;
        ticker = 0;
        Iterator<Map.Entry<Key, Tracked>> iterator = TRACKED.entrySet().iterator();
        while (iterator.hasNext()) {
            Tracked tracked = iterator.next().getValue();
            // An unloaded chunk or a replaced block ends tracking, and its receivers are sent an
            // empty list.
            if (!tracked.level.isLoaded(tracked.pos)
                    || !(tracked.level.getBlockEntity(tracked.pos)
                            instanceof MotionBlockEntity entity)) {
                iterator.remove();
                clear(tracked);
                continue;
            }
            ContentsData.Box room = ContentsData.box(entity.id(), tracked.part);
            // Closed below the threshold since the last pass, or the room data is gone.
            if (room == null || entity.amount(tracked.part) < room.threshold()) {
                iterator.remove();
                clear(tracked);
                continue;
            }
            // Read without a viewer, so the periodic check follows the shared contents, not one
            // player's view.
            List<ItemStack> items = read(entity, tracked.part, null);
            if (!same(items, tracked.items)) {
                // The contents became unreadable: receivers are sent an empty list, but the
                // compartment stays tracked with a null snapshot until it is readable again.
                if (items == null) {
                    clear(tracked);
                    tracked.items = null;
                } else {
                    tracked.items = items;
                    sendAll(tracked);
                }
                // sendAll has just rebuilt the receivers, so the range check below is skipped for
                // this entry.
                continue;
            }
            if (tracked.items == null) continue;

            // Der Inhalt ist unveraendert. Trotzdem nachpruefen, wer
            // den Bereich verlassen oder erst jetzt erreicht hat.
            tracked.sent.removeIf(uuid -> {
                ServerPlayer player = tracked.level.getServer()
                        .getPlayerList().getPlayer(uuid);
                // Dropped from the set when offline or farther than 40 blocks; someone at 30
                // blocks stays recorded and is not sent the contents again.
                return player == null || !near(player, tracked, FORGET_RANGE);
            });
            ContentsPayload payload = null;
            for (ServerPlayer player : tracked.level.players()) {
                if (tracked.sent.contains(player.getUUID())
                        || !near(player, tracked, SEND_RANGE)) continue;
                // Built at most once per compartment and only if someone new is in range.
                if (payload == null) payload = payload(tracked);
                send(player, payload);
                tracked.sent.add(player.getUUID());
            }
        }
    }

    /**
     * Einen Gegenstand herausnehmen und ins Inventar legen.
     *
     * <p>Abgesichert, weil der Client die Zahlen mitschickt:
     * <ul>
     *   <li>Punkt und Fach muessen einen aktiven Raum bezeichnen.
     *   <li>Das Ziel muss gerade in Reichweite sein.
     *   <li>{@code mayInteract} und {@code isUnderSpawnProtection}
     *       muessen das Nehmen erlauben.
     * </ul>
     */
    static void take(ServerPlayer player, BlockPos pos, int part, int slot) {
        ServerLevel level = player.level();
        Tracked tracked = TRACKED.get(key(level, pos, part));
        // Only compartments with a readable snapshot can be taken from.
        if (tracked == null || tracked.items == null) return;
        // slot comes from the client and must index the current snapshot; the server's snapshot,
        // not the client's, decides what is there.
        if (slot < 0 || slot >= tracked.items.size()) return;
        if (tracked.items.get(slot).isEmpty()) return;
        if (!level.isLoaded(pos)
                || !(level.getBlockEntity(pos) instanceof MotionBlockEntity entity)) return;
        // The part must also exist on the block entity at that position.
        if (part >= entity.count()) return;

        // Reach plus 1.5 from the eye to the block centre, more generous than the 0.5 used for
        // aiming, so a cell aimed at the edge of reach still passes.
        double range = player.blockInteractionRange() + 1.5;
        if (player.getEyePosition().distanceToSqr(Vec3.atCenterOf(pos))
                > range * range) return;
        if (!level.mayInteract(player, pos)
                || level.getServer().isUnderSpawnProtection(level, pos, player)) return;

        ItemStack taken = NativeLoot.active()
                ? NativeLoot.take(level, entity.getBlockState().getBlock(),
                entity.comps().get(part), pos, slot)
                : IlBridge.take(player, pos, part, slot);
        // The source returned nothing, for example because the slot was emptied meanwhile; no
        // sound, no resend.
        if (taken.isEmpty()) return;

        // Puts the stack into the inventory and drops what does not fit at the player.
        player.getInventory().placeItemBackInInventory(taken);

        // Pitch is (difference of two random floats × 0.7 + 1) × 2, so it lies between 0.6 and 3.4
        // and is near 2.0 on average.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.25f,
                ((level.getRandom().nextFloat() - level.getRandom().nextFloat()) * 0.7f + 1.0f) * 2.0f);

        // Inhalt erneut lesen und senden.
        tracked.items = read(entity, part, null);
        // A null reread empties the clients but keeps the entry; otherwise everyone in range, and
        // every holder of the old snapshot within 40 blocks, gets the new snapshot.
        if (tracked.items == null) clear(tracked);
        else sendAll(tracked);
    }

    /**
     * The aimed compartment, its slot, and the distance along the ray to the cell box.
     */
    private record Hit(Tracked t, int slot, double distance) { }

    /**
     * Das Fach, das der Spieler anvisiert, nach derselben Geometrie,
     * mit der die Felder gezeichnet werden.
     *
     * @param block Blocktreffer entlang des Blicks. Liegt ein anderer
     *              Block naeher als das Fach, zaehlt kein Treffer.
     */
    @Nullable
    private static Hit aimed(ServerPlayer player, @Nullable BlockHitResult block) {
        ServerLevel level = player.level();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        double reach = player.blockInteractionRange() + 0.5;
        Vec3 end = eye.add(look.scale(reach));

        Hit hit = null;
        for (Tracked tracked : TRACKED.values()) {
            if (tracked.level != level || tracked.items == null) continue;
            // Compartments whose block centre is more than 8 blocks from the eye (64 squared) are
            // not tested.
            if (tracked.pos.distToCenterSqr(eye) > 64.0) continue;
            if (!(level.getBlockEntity(tracked.pos) instanceof MotionBlockEntity entity)) continue;
            ContentsData.Box room = ContentsData.box(entity.id(), tracked.part);
            // Without room data nothing is drawn, so nothing can be hit; below, the opening amount
            // divided by 255 gives the pose fraction, 255 meaning fully open and 51 giving 0.2.
            if (room == null) continue;

            // Pose beim aktuellen Oeffnungsgrad des Fachs.
            Matrix4f pose = ContentsData.roomPose(entity.data(), entity.yaw(), tracked.part, room,
                    entity.amount(tracked.part) / 255f);
            for (ContentsData.Cell cell : ContentsData.layout(room,
                    tracked.items, tracked.pos.asLong())) {
                double dist = ContentsData.clip(ContentsData.worldBox(tracked.pos, pose, cell), eye, end);
                // A negative result means the ray misses the box; the negated test also rejects
                // NaN.
                if (!(dist >= 0.0)) continue;
                // The nearest cell across all tracked compartments wins.
                if (hit == null || dist < hit.distance) hit = new Hit(tracked, cell.slot(), dist);
            }
        }
        if (hit == null) return null;
        // Ein anderer Block, der naeher liegt als das Fach, verdeckt es.
        if (block == null || block.getType() != HitResult.Type.BLOCK) return hit;
        // The compartment's own block never covers it; 0.05 tolerance, so a block surface at 2.00
        // still lets a cell at 2.03 count.
        if (!block.getBlockPos().equals(hit.t.pos)
                && block.getLocation().distanceTo(eye) + 0.05 < hit.distance) {
            return null;
        }
        return hit;
    }

    private static void use(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide() || event.isCanceled()) return;
        // Only the main hand, so the off-hand event of the same click does not take a second item.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player) || TRACKED.isEmpty()) return;

        Hit hit = aimed(player, event.getHitVec());
        if (hit == null) return;

        take(player, hit.t.pos, hit.t.part, hit.slot);
        // Canceling stops the normal block use and any lower-priority handler from also acting on
        // this click.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}

/*
 * Keeps a static map of open compartments keyed by dimension, packed position and part, filled by
 * moved() whenever a part's opening changes. Each entry holds the last read stacks and the UUIDs
 * of the players who were sent them. Every tenth server tick, each entry is checked again. It is
 * dropped, and its recipients get an empty payload, when the block, its layout box or its openness
 * is gone. Otherwise its contents are resent on change, or sent to players who have newly come
 * near. Right clicks and the loot key both test the player's ray against the laid-out slot boxes
 * through aimed() and then call take(), which checks reach and permissions again before removing
 * the item and sending a fresh read.
 */
package de.ixvenia.dtcdecor.furniture;

import de.ixvenia.dtcfurniture.contents.IlBridge;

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
 * Server side of the open-cabinet viewer and click-to-take.
 *
 * <p>A part is <i>tracked</i> while it is open at least as far as its layout threshold. Its
 * contents are read from the holder and pushed to nearby players; every ten ticks they are
 * re-read and players coming into range receive them.
 *
 * <p>Taking a slot removes the real item from the holder; the viewer is then replaced by a fresh
 * read.
 */
public final class ContentsService {
    /** Player range to the holder for receiving contents. */
    private static final double SEND_RANGE = 24;
    /** Larger than {@link #SEND_RANGE} so players hovering at the edge don't flicker. */
    private static final double FORGET_RANGE = 40;

    /**
     * Positions are packed with asLong so equal coordinates give equal keys, and the dimension
     * keeps identical positions in different levels apart.
     */
    private record Key(ResourceKey<Level> dim, long pos, int part) {}

    /** One open part of a holder. */
    private static final class Tracked {
        final ServerLevel level;
        final BlockPos pos;
        final int part;
        /** Last read compartment contents; {@code null} when they could not be read. */
        @Nullable List<ItemStack> items;
        /** Players who currently hold the viewer state. */
        final Set<UUID> sent = new HashSet<>();

        Tracked(ServerLevel level, BlockPos pos, int part) {
            this.level = level;
            // Stored as an immutable position so a mutable one passed in cannot change under the
            // entry.
            this.pos = pos.immutable();
            this.part = part;
        }
    }

    /**
     * Entries are added only in moved() and removed in moved(), tick() or on server stop; take()
     * only replaces an entry's items.
     */
    private static final Map<Key, Tracked> TRACKED = new HashMap<>();
    /**
     * Counts ticks since the last full pass and only advances while something is tracked; tick()
     * resets it at 10.
     */
    private static int ticker;

    private ContentsService() {}

    /**
     * The right-click handler runs at high priority so it can cancel the click before
     * normal-priority listeners act on the block.
     */
    public static void install() {
        NeoForge.EVENT_BUS.addListener(ContentsService::tick);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, ContentsService::use);
        // Nothing stays tracked once the server stops.
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent e) -> TRACKED.clear());
        // Immersive Loot's loot key takes from the aimed slot as well.
        IlBridge.registerLootKeyHandler(ContentsService::lootKey);
    }

    /**
     * Immersive Loot's loot key was pressed. Do the same thing a click would: find the slot box
     * the player is aimed at and take from it.
     */
    static boolean lootKey(ServerPlayer player) {
        // With nothing tracked no slot can be aimed, and spectators or dead players never take.
        if (TRACKED.isEmpty() || player.isSpectator() || !player.isAlive()) {
            return false;
        }
        Vec3 eye = player.getEyePosition();
        // The ray reaches half a block past interaction range, the same length aimed() uses for
        // its own ray, so the block clip and the slot test cover the same span.
        Vec3 end = eye.add(player.getLookAngle().scale(player.blockInteractionRange() + 0.5));
        // An outline clip that ignores fluids gives the first block in the way, which aimed()
        // compares against the nearest slot.
        Hit h = aimed(player, player.level().clip(new ClipContext(
                eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player)));
        if (h == null) {
            return false;
        }
        take(player, h.t.pos, h.t.part, h.slot);
        // The key is consumed whenever a slot is aimed, even if nothing was taken.
        return true;
    }

    private static Key key(ServerLevel level, BlockPos pos, int part) {
        return new Key(level.dimension(), pos.asLong(), part);
    }

    // ---- tracking -----------------------------------------------------------

    /**
     * The opening progress of a part reached {@code o}. {@code viewer} is the player moving it,
     * if any: only then may the contents be read through that player.
     */
    static void moved(FurnitureBlockEntity be, int part, int o, @Nullable ServerPlayer viewer) {
        // Client-side entities and holders without data are ignored; a null box means the part has
        // no contents layout and is never tracked.
        if (!(be.getLevel() instanceof ServerLevel level) || be.data() == null) {
            return;
        }
        ContentsData.Box box = ContentsData.box(be.data().id(), part);
        if (box == null) {
            return;
        }
        Key k = key(level, be.getBlockPos(), part);
        Tracked tr = TRACKED.get(k);
        // Reaching the threshold starts tracking with a read and a broadcast, for example openness
        // 130 against a threshold of 128, while 127 ends tracking.
        if (o >= box.threshold()) {
            if (tr == null) {
                tr = new Tracked(level, be.getBlockPos(), part);
                TRACKED.put(k, tr);
                tr.items = read(be, part, viewer);
                sendAll(tr);
            } else if (viewer != null && (tr.items == null || allEmpty(tr.items))) {
                // Unknown or all-empty contents are read again through the viewer.
                List<ItemStack> fresh = read(be, part, viewer);
                // Only a changed read is broadcast, so repeated motion steps do not resend the
                // same stacks.
                if (!same(fresh, tr.items)) {
                    tr.items = fresh;
                    sendAll(tr);
                }
            }
        } else if (tr != null) {
            // The entry is removed first, then its recipients get an empty payload that clears
            // their view.
            TRACKED.remove(k);
            clear(tr);
        }
    }

    /** True if every stack is empty. */
    private static boolean allEmpty(List<ItemStack> items) {
        // An empty list also counts as all empty.
        for (ItemStack it : items) {
            if (!it.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compartment read: through Immersive Loot when it is loaded (a player's view if there is
     * one, else a peek), otherwise the holder's own compartment items.
     */
    private static @Nullable List<ItemStack> read(FurnitureBlockEntity be, int part, @Nullable ServerPlayer player) {
        // The cast holds because both callers pass entities they found through a ServerLevel.
        ServerLevel level = (ServerLevel) be.getLevel();
        if (FurnitureMechanism.immersiveLoot()) {
            // Without Immersive Loot's contents support nothing is shown.
            if (!IlBridge.contents()) {
                return null;
            }
            // A player's live view is tried first; the peek is the fallback when there is no
            // player or the view returns null.
            List<ItemStack> live = player != null ? IlBridge.view(player, be.getBlockPos(), part) : null;
            return live != null ? live : IlBridge.peek(level, be.getBlockPos(), part);
        }
        if (player != null) {
            // Only a read with a player calls unpackFor before reading the compartment items;
            // tick() and take() read without one.
            be.unpackFor(player, part);
        }
        return be.compartmentItems(part);
    }

    private static boolean same(@Nullable List<ItemStack> a, @Nullable List<ItemStack> b) {
        // Two nulls are equal and a null never equals a list; otherwise stacks are compared
        // position by position with ItemStack.matches.
        if (a == null || b == null) {
            return a == b;
        }
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!ItemStack.matches(a.get(i), b.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static ContentsPayload payload(Tracked tr) {
        // Null contents go out as an empty list.
        return new ContentsPayload(tr.pos, tr.part, tr.items == null ? List.of() : tr.items);
    }

    private static boolean near(ServerPlayer p, Tracked tr, double range) {
        // Distance is squared to the block centre, so range 24 compares against 576; players in
        // another level never count.
        return p.level() == tr.level
                && p.distanceToSqr(tr.pos.getX() + 0.5, tr.pos.getY() + 0.5, tr.pos.getZ() + 0.5) <= range * range;
    }

    private static void sendAll(Tracked tr) {
        // The recipient set is reset even when nothing is sent, so after a null read nobody is
        // recorded, and tick() tops no one up until a read succeeds. Players who held the old
        // contents are resent up to FORGET_RANGE, so a later clear() still reaches them.
        Set<UUID> held = Set.copyOf(tr.sent);
        tr.sent.clear();
        if (tr.items == null) {
            return; // unknown contents are not worth an empty viewer
        }
        ContentsPayload msg = payload(tr);
        for (ServerPlayer p : tr.level.players()) {
            if (near(p, tr, held.contains(p.getUUID()) ? FORGET_RANGE : SEND_RANGE)) {
                send(p, msg);
                tr.sent.add(p.getUUID());
            }
        }
    }

    private static void send(ServerPlayer p, ContentsPayload msg) {
        // Players without the contents channel are skipped here, yet callers still record them as
        // sent, so they are not retried on every pass.
        if (p.connection != null && p.connection.hasChannel(ContentsPayload.TYPE)) {
            PacketDistributor.sendToPlayer(p, msg);
        }
    }

    private static void clear(Tracked tr) {
        ContentsPayload msg = new ContentsPayload(tr.pos, tr.part, List.of());
        for (ServerPlayer p : tr.level.players()) {
            // Only recorded recipients get the empty payload; the set is emptied afterwards so a
            // later sendAll starts fresh.
            if (tr.sent.contains(p.getUUID())) {
                send(p, msg);
            }
        }
        tr.sent.clear();
    }

    // ---- presence and reload -------------------------------------------------

    private static void tick(ServerTickEvent.Post e) {
        if (TRACKED.isEmpty() || ++ticker < 10) {
            return;
        }
        ticker = 0;
        // Entries are removed through the iterator so they can be dropped mid-pass; clear() does
        // not touch the map.
        var iter = TRACKED.entrySet().iterator();
        while (iter.hasNext()) {
            Tracked tr = iter.next().getValue();
            // An unloaded position, a different block entity or missing data ends tracking;
            // isLoaded is checked before the block entity lookup.
            if (!tr.level.isLoaded(tr.pos) || !(tr.level.getBlockEntity(tr.pos) instanceof FurnitureBlockEntity be)
                    || be.data() == null) {
                iter.remove();
                clear(tr);
                continue;
            }
            ContentsData.Box box = ContentsData.box(be.data().id(), tr.part);
            // Catches a part that fell below its threshold without a moved() call, or a layout
            // that no longer exists.
            if (box == null || be.openness(tr.part) < box.threshold()) {
                iter.remove();
                clear(tr);
                continue;
            }
            // Re-read, the contents may have changed since the last send.
            List<ItemStack> fresh = read(be, tr.part, null);
            if (!same(fresh, tr.items)) {
                if (fresh == null) {
                    // Contents can no longer be read: clear the viewers and forget them.
                    clear(tr);
                    // The entry stays tracked with null items, so take() and aimed() ignore it
                    // until moved() with a viewer reads again.
                    tr.items = null;
                    continue;
                }
                tr.items = fresh;
                sendAll(tr);
                // After a full resend the range bookkeeping waits for the next pass.
                continue;
            }
            // With null contents there are no recipients to maintain.
            if (tr.items == null) {
                continue;
            }
            // Forget players who left or went out of range, send to those who came near.
            tr.sent.removeIf(uuid -> {
                // A UUID that no longer resolves to an online player is dropped.
                ServerPlayer p = tr.level.getServer().getPlayerList().getPlayer(uuid);
                return p == null || !near(p, tr, FORGET_RANGE);
            });
            // The payload is built only when someone needs it and is shared by every newly near
            // player in this pass.
            ContentsPayload msg = null;
            for (ServerPlayer p : tr.level.players()) {
                if (!tr.sent.contains(p.getUUID()) && near(p, tr, SEND_RANGE)) {
                    if (msg == null) {
                        msg = payload(tr);
                    }
                    send(p, msg);
                    tr.sent.add(p.getUUID());
                }
            }
        }
    }

    // ---- taking items ---------------------------------------------------------

    /**
     * Take slot {@code slot} of compartment {@code part}: through Immersive Loot when it is
     * loaded, otherwise from the holder itself. The aim is checked against the tracked contents,
     * reach and protection before anything moves.
     */
    static void take(ServerPlayer player, BlockPos pos, int part, int slot) {
        ServerLevel level = player.level();
        Tracked tr = TRACKED.get(key(level, pos, part));
        // Refused unless the slot lies within the last tracked list and that stack is not empty,
        // so a click on a slot the server holds as empty does nothing.
        if (tr == null || tr.items == null || slot < 0 || slot >= tr.items.size()
                || tr.items.get(slot).isEmpty()) {
            return;
        }
        if (!level.isLoaded(pos) || !(level.getBlockEntity(pos) instanceof FurnitureBlockEntity be)) {
            return;
        }
        // Reach is a block and a half past interaction range, measured from the eye to the block
        // centre; at range 4.5 that is 6, compared squared as 36.
        double reach = player.blockInteractionRange() + 1.5;
        if (player.getEyePosition().distanceToSqr(Vec3.atCenterOf(pos)) > reach * reach
                || !level.mayInteract(player, pos)
                || level.getServer().isUnderSpawnProtection(level, pos, player)) {
            return;
        }
        // Yields the removed stack, which is empty when nothing moved.
        ItemStack taken = FurnitureMechanism.immersiveLoot()
                ? IlBridge.take(player, pos, part, slot)
                : be.takeOwn(part, slot);
        if (taken.isEmpty()) {
            // Nothing was taken, nothing is resent.
            return;
        }
        // placeItemBackInInventory drops at the player whatever does not fit into the inventory.
        player.getInventory().placeItemBackInInventory(taken);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ITEM_PICKUP,
                SoundSource.PLAYERS, 0.25f,
                ((level.getRandom().nextFloat() - level.getRandom().nextFloat()) * 0.7f + 1f) * 2f);
        // Re-read after the take so the viewer shows the compartment as it is.
        tr.items = read(be, part, null);
        // A failed read clears the viewers, but the entry stays tracked with null items.
        if (tr.items == null) {
            clear(tr);
        } else {
            sendAll(tr);
        }
    }

    /** Main-hand right click on a shown slot takes it instead of using the block. */
    private static void use(PlayerInteractEvent.RightClickBlock e) {
        // Off-hand clicks, the client side, events that are already cancelled and non-server
        // players pass through untouched.
        if (e.getLevel().isClientSide() || e.isCanceled() || e.getHand() != InteractionHand.MAIN_HAND
                || !(e.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (TRACKED.isEmpty()) {
            return;
        }
        // The event's own hit result serves as the block that may stand in front of a slot.
        Hit h = aimed(player, e.getHitVec());
        if (h == null) {
            return;
        }
        take(player, h.t.pos, h.t.part, h.slot);
        // The click is cancelled and reported as success whenever a slot is aimed, even if take()
        // refuses, so the block behind it is not used.
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.SUCCESS);
    }

    /** What the player is under the cursor: a slot in a tracked compartment. */
    private record Hit(Tracked t, int slot, double distance) {}

    /**
     * Nearest tracked slot under the player's cursor — or {@code null} if there is none, or if
     * another block is hit clearly before it.
     */
    private static @Nullable Hit aimed(ServerPlayer player, @Nullable BlockHitResult blockHit) {
        ServerLevel level = player.level();
        Vec3 eye = player.getEyePosition();
        // Uses the same half-block extension as the loot key's ray.
        double reach = player.blockInteractionRange() + 0.5;
        Vec3 end = eye.add(player.getLookAngle().scale(reach));

        Hit best = null;
        for (Tracked t : TRACKED.values()) {
            // Skips other levels, unknown contents and holders whose centre is more than 8 blocks
            // from the eye (64 squared).
            if (t.level != level || t.items == null || t.pos.distToCenterSqr(eye) > 64) {
                continue;
            }
            if (!(level.getBlockEntity(t.pos) instanceof FurnitureBlockEntity be) || be.data() == null) {
                continue;
            }
            ContentsData.Box box = ContentsData.box(be.data().id(), t.part);
            if (box == null) {
                continue;
            }
            // The pose is rebuilt from the current openness scaled from 0-255 to 0-1, so the slot
            // boxes follow the part while it moves.
            Matrix4f rpv = ContentsData.roomPose(be.data(), be.yaw(), t.part, box, be.openness(t.part) / 255f);
            for (var c : ContentsData.layout(box, t.items, t.pos.asLong())) {
                // Each laid-out cell is moved into world space and clipped against the ray; a
                // negative result is treated as a miss.
                double d = ContentsData.clip(ContentsData.worldBox(t.pos, rpv, c), eye, end);
                // The nearest hit over all tracked parts wins.
                if (d >= 0 && (best == null || d < best.distance)) {
                    best = new Hit(t, c.slot(), d);
                }
            }
        }
        if (best == null) {
            return null;
        }
        // A different block hit more than 0.05 closer hides the slot: a block at 2.00 with a slot
        // at 2.04 keeps the slot, while a slot at 2.10 gives null. The holder's own block never
        // hides it.
        if (blockHit != null && blockHit.getType() == HitResult.Type.BLOCK
                && !blockHit.getBlockPos().equals(best.t.pos)
                && blockHit.getLocation().distanceTo(eye) + 0.05 < best.distance) {
            return null;
        }
        return best;
    }
}

/*
 * Carries a client's request to move a part. On the server, the request passes a per-player rate
 * limit, a loaded-chunk check, a reach check, permission checks and a part index check before it
 * goes to the furniture block entity as a click or a motion. Openings are also checked against the
 * damage lock unless the part is held. When permissions, the hold or the lock refuse a request,
 * the block is sent again so the client's prediction is rolled back.
 */
package de.ixvenia.dtcdecor.furniture;

import de.ixvenia.dtcdecor.DtcDecor;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Request to move a part: target openness {@code value} (0-255) at {@code speed}, or a click
 *  toggle, as chosen by {@code flags}. */
public record MovePartPayload(BlockPos pos, int part, int value, float speed, int flags) implements CustomPacketPayload {
    /** Passed on to the motion as its final flag. */
    public static final int FINAL = 1;
    /** Click the part instead of moving it to {@code value}. */
    public static final int CLICK = 2;
    /** With {@link #CLICK}: the click closes the part. */
    public static final int CLOSE = 4;

    public static final Type<MovePartPayload> TYPE = new Type<>(DtcDecor.id("move_part"));
    public static final StreamCodec<RegistryFriendlyByteBuf, MovePartPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, MovePartPayload::pos,
            ByteBufCodecs.VAR_INT, MovePartPayload::part,
            ByteBufCodecs.VAR_INT, MovePartPayload::value,
            ByteBufCodecs.FLOAT, MovePartPayload::speed,
            ByteBufCodecs.VAR_INT, MovePartPayload::flags,
            MovePartPayload::new);

    /* ---- flood protection -------------------------------------------------
     * Per player and second: 30 packets of any kind, then 12 more for clicks and
     * final motions. State is {window start, packet count, extra count}. */
    private static final Map<UUID, long[]> RATE = new ConcurrentHashMap<>();

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /** Counts the packet against a player's rate state; true if it passes. */
    private static boolean zulaessig(long[] r, int flags) {
        // The count rises before the compare, so from the 31st packet in a window only clicks or
        // final motions pass, and only the first 12 of those; other flags are refused without
        // touching the extra count.
        if ((r[1] += 1L) <= 30L) {
            return true;
        }
        return (flags & (CLICK | FINAL)) != 0 && (r[2] += 1L) <= 12L;
    }

    /** Once the map grows past 64 players, drop entries idle for a minute. */
    private static void aufraeumen(Map<UUID, long[]> rate, long now) {
        if (rate.size() > 64) {
            // Sixty seconds in nanoseconds, measured from the window start, which only moves when
            // a new window begins.
            rate.entrySet().removeIf(e -> now - e.getValue()[0] > 60_000_000_000L);
        }
    }

    public static void handle(MovePartPayload p, IPayloadContext ctx) {
        // A non-finite speed is never applied.
        if (!Float.isFinite(p.speed())) {
            return;
        }
        if (!(ctx.player() instanceof ServerPlayer player) || player.isSpectator() || !player.isAlive()) {
            return;
        }
        long now = System.nanoTime();
        // A new player starts with a window at now and both counts at zero.
        long[] r = RATE.computeIfAbsent(player.getUUID(), k -> new long[]{now, 0L, 0L});
        aufraeumen(RATE, now);
        // A window lasts one second; after that both counts start again from zero.
        if (now - r[0] > 1_000_000_000L) {
            r[0] = now;
            r[1] = 0L;
            r[2] = 0L;
        }
        if (!zulaessig(r, p.flags())) {
            return;
        }

        ServerLevel level = player.level();
        if (!level.isLoaded(p.pos())) {
            return; // never force-load a chunk via a packet
        }
        // server-side reach check
        double reach = player.blockInteractionRange() + 2.5;
        // Allows 2.5 blocks past interaction range, from the eye to the block centre; at range 4.5
        // that is 7, compared squared as 49.
        if (player.getEyePosition().distanceToSqr(Vec3.atCenterOf(p.pos())) > reach * reach) {
            return;
        }
        // Only where the player may interact and outside spawn protection.
        if (!level.mayInteract(player, p.pos()) || level.getServer().isUnderSpawnProtection(level, p.pos(), player)) {
            // undo client prediction: re-sync this block via its block update
            level.sendBlockUpdated(p.pos(), level.getBlockState(p.pos()), level.getBlockState(p.pos()), Block.UPDATE_CLIENTS);
            return;
        }
        // A block that is not furniture, or a part index outside the entity's part count, silently
        // drops the request.
        if (!(level.getBlockEntity(p.pos()) instanceof FurnitureBlockEntity be) || p.part() < 0 || p.part() >= be.partCount()) {
            return;
        }
        // Whether the request opens the part; only openings are subject to the lock.
        boolean oeffnen = (p.flags() & MovePartPayload.CLICK) != 0
                ? be.openness(p.part()) == 0 && (p.flags() & MovePartPayload.CLOSE) == 0
                : p.value() > be.openness(p.part());
        // A held part refuses everything; otherwise closings always pass, and openings pass unless
        // locked.
        if (!be.held(p.part()) && (!oeffnen || !FurnitureMechanism.locked(level, p.pos(), be))) {
            if ((p.flags() & MovePartPayload.CLICK) != 0) {
                be.click(player, p.part(), (p.flags() & MovePartPayload.CLOSE) != 0);
            } else {
                be.applyMotion(player, p.part(), p.value(),
                        Math.clamp(p.speed(), -20f, 20f), (p.flags() & MovePartPayload.FINAL) != 0);
            }
        } else {
            // refused: a locked opening of a part that is not held plays the lock sound, and the
            // client is re-synced either way
            if (oeffnen && !be.held(p.part())) {
                level.playSound(null, p.pos(), SoundEvents.IRON_DOOR_CLOSE, SoundSource.BLOCKS, 0.4f, 1.6f);
            }
            level.sendBlockUpdated(p.pos(), be.getBlockState(), be.getBlockState(), Block.UPDATE_CLIENTS);
        }
    }
}

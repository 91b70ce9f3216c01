/*
 * Asks the server to take the item in one slot of a compartment. The handler ignores spectators
 * and dead players, allows each player at most 12 requests per one-second window, and leaves every
 * other check to ContentsService.take.
 */
package de.ixvenia.dtcruinwerk.contents;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server: Gegenstand herausnehmen.
 *
 * <p>Die Zahlen kommen vom Client; geprueft wird in
 * {@link ContentsService#take}.
 */
public record TakeItemPayload(BlockPos pos, int part, int slot) implements CustomPacketPayload {

    public static final Type<TakeItemPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("b7_ruins", "take_item"));

    /**
     * Position, then part and slot as var-ints, all three unchecked until ContentsService.take.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TakeItemPayload> CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, TakeItemPayload::pos,
                    ByteBufCodecs.VAR_INT, TakeItemPayload::part,
                    ByteBufCodecs.VAR_INT, TakeItemPayload::slot,
                    TakeItemPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Je Spieler: Beginn des Zeitfensters (ns) und Zahl der Pakete darin.
     */
    private static final Map<UUID, long[]> RATE = new ConcurrentHashMap<>();

    public static void handle(TakeItemPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer spieler)) return;
        if (spieler.isSpectator() || !spieler.isAlive()) return;

        // Hoechstens 12 Pakete je Sekunde und Spieler.
        long now = System.nanoTime();
        // The first request of a player opens his window at the current time.
        long[] rate = RATE.computeIfAbsent(spieler.getUUID(), uuid -> new long[]{now, 0});
        // A fixed window: once more than a second has passed, the window restarts and the count
        // goes back to 0.
        if (now - rate[0] > 1_000_000_000L) {
            rate[0] = now;
            rate[1] = 0;
        }
        // The count is raised before the test, so requests 1 to 12 pass and the 13th and later in
        // the same window are dropped.
        if (++rate[1] > 12) return;

        ContentsService.take(spieler, payload.pos, payload.part, payload.slot);
    }
}

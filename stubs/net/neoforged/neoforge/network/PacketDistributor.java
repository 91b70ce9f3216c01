// Stand-in for NeoForge's PacketDistributor (host): server-to-client sends.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** The payload crosses the wire; if the player is this client's own player, the client handles it. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload copy = PayloadRegistrar.travel(payload);
        player.connection.received.add(copy);
        if (Minecraft.getInstance().player == player) PayloadRegistrar.handle(copy, player, false);
    }

    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunk, CustomPacketPayload payload) {
        for (ServerPlayer p : level.players()) {
            if (ChunkPos.of(p.getX(), p.getZ()).distance(chunk) <= ChunkPos.VIEW_DISTANCE) sendToPlayer(p, payload);
        }
    }
}

// Stand-in for Minecraft's server side of a player's connection (host).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Channels the client said it understands: every registered one unless a test removes some. */
    public final Set<Identifier> channels = new HashSet<>(PayloadRegistrar.channels());
    /** Every payload sent to this player, as decoded on arrival. */
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return channels.contains(type.id()); }
}

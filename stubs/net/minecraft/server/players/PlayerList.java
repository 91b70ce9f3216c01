// Stand-in for Minecraft's PlayerList (host): who is online.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** A player logs in to the overworld at the given feet position. */
    public ServerPlayer join(String name, double x, double y, double z) {
        // Posts no PlayerLoggedInEvent, unlike NeoForge's player list, which fires it when a
        // player is placed.
        ServerPlayer p = new ServerPlayer(server, server.overworld(), name);
        p.setPos(x, y, z);
        players.add(p);
        server.overworld().players().add(p);
        server.overworld().sendChunks(p);
        return p;
    }

    public void remove(ServerPlayer p) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        players.remove(p);
        p.level().players().remove(p);
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public List<ServerPlayer> getPlayers() { return players; }
}

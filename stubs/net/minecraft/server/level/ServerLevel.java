// Stand-in for Minecraft's ServerLevel (host): a level on the server with its players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    final List<ServerPlayer> players = new ArrayList<>();
    /** Half the side of the world border around 0,0. */
    public double worldBorder = 29_999_984;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    @Override public List<ServerPlayer> players() { return players; }

    public boolean mayInteract(Player player, BlockPos pos) {
        return Math.abs(pos.getX() + 0.5) < worldBorder && Math.abs(pos.getZ() + 0.5) < worldBorder;
    }

    public void tick() { gameTime++; }

    /** Sends the player every chunk with block entities in view distance, posting ChunkWatchEvent.Sent for each. */
    public void sendChunks(ServerPlayer player) {
        ChunkPos at = ChunkPos.of(player.getX(), player.getZ());
        Set<ChunkPos> chunks = new LinkedHashSet<>();
        for (BlockPos pos : blockEntityPositions()) {
            ChunkPos c = new ChunkPos(pos);
            if (c.distance(at) <= ChunkPos.VIEW_DISTANCE) chunks.add(c);
        }
        for (ChunkPos c : chunks) NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Sent(player, new LevelChunk(this, c), this));
    }
}

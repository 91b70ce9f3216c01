// Stand-in for NeoForge's ChunkWatchEvent (host).
package net.neoforged.neoforge.event.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.Event;

/**
 * Only Sent exists here, while NeoForge also has Watch and UnWatch events.
 */
public abstract class ChunkWatchEvent extends Event {
    private final ServerPlayer player;
    private final ServerLevel level;
    private final ChunkPos pos;

    protected ChunkWatchEvent(ServerPlayer player, ChunkPos pos, ServerLevel level) {
        this.player = player;
        this.pos = pos;
        this.level = level;
    }

    public ServerPlayer getPlayer() { return player; }
    public ServerLevel getLevel() { return level; }
    public ChunkPos getPos() { return pos; }

    /** A chunk's data was sent to the player. */
    public static class Sent extends ChunkWatchEvent {
        private final LevelChunk chunk;

        public Sent(ServerPlayer player, LevelChunk chunk, ServerLevel level) {
            super(player, chunk.getPos(), level);
            this.chunk = chunk;
        }

        public LevelChunk getChunk() { return chunk; }
    }
}

// Stand-in for Minecraft's MinecraftServer (host): one overworld, its players, ticks and stop.
package net.minecraft.server;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Only the overworld exists; any other key gives null, unlike Minecraft, which also holds the
 * nether and the end.
 */
public class MinecraftServer {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")), Identifier.withDefaultNamespace("overworld"));
    private final Thread thread = Thread.currentThread();
    private final ServerLevel overworld = new ServerLevel(this, OVERWORLD);
    private final PlayerList players = new PlayerList(this);
    /** Radius of spawn protection around {@link #spawnPos}; 0 turns it off. */
    public int spawnProtection;
    public BlockPos spawnPos = BlockPos.ZERO;

    public ServerLevel overworld() { return overworld; }
    public ServerLevel getLevel(ResourceKey<Level> key) { return OVERWORLD.equals(key) ? overworld : null; }
    public PlayerList getPlayerList() { return players; }
    public boolean isSameThread() { return Thread.currentThread() == thread; }

    /**
     * Ignores level and player, so operators are not exempt, unlike Minecraft.
     */
    public boolean isUnderSpawnProtection(ServerLevel level, BlockPos pos, Player player) {
        return spawnProtection > 0 && Math.max(Math.abs(pos.getX() - spawnPos.getX()), Math.abs(pos.getZ() - spawnPos.getZ())) <= spawnProtection;
    }

    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void stopServer() { NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this)); }
}

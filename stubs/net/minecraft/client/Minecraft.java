// Stand-in for Minecraft's client (host): in this one-JVM stand-in the client's player and level are the
// server's own objects, set by the start or a test.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public Player player;
    public Level level;
    public HitResult hitResult;

    public static Minecraft getInstance() { return INSTANCE; }
}

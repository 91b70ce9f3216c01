// Stand-in for Minecraft's ChunkPos (host): a 16x16 column.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    /** The stand-in's view distance in chunks. */
    public static final int VIEW_DISTANCE = 10;

    public ChunkPos(BlockPos pos) { this(pos.getX() >> 4, pos.getZ() >> 4); }

    public static ChunkPos of(double x, double z) { return new ChunkPos((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4); }

    public int distance(ChunkPos o) { return Math.max(Math.abs(x - o.x), Math.abs(z - o.z)); }

    public boolean contains(BlockPos pos) { return pos.getX() >> 4 == x && pos.getZ() >> 4 == z; }
}

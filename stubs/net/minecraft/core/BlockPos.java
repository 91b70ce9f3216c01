// Stand-in for Minecraft's BlockPos (host): an immutable block position.
package net.minecraft.core;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

/**
 * Final here and standalone, while Minecraft's BlockPos extends Vec3i and has a mutable subclass.
 */
public final class BlockPos {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    public static final StreamCodec<FriendlyByteBuf, BlockPos> STREAM_CODEC =
            StreamCodec.of((buf, pos) -> buf.writeLong(pos.asLong()), buf -> of(buf.readLong()));

    private final int x, y, z;

    public BlockPos(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    /** 26 bits x, 12 bits y, 26 bits z. */
    public long asLong() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public BlockPos immutable() { return this; }

    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }

    public BlockPos relative(Direction d) { return offset(d.getStepX(), d.getStepY(), d.getStepZ()); }

    public BlockPos above() { return offset(0, 1, 0); }

    public double distToCenterSqr(Vec3 p) {
        double dx = x + 0.5 - p.x, dy = y + 0.5 - p.y, dz = z + 0.5 - p.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object o) { return o instanceof BlockPos b && b.x == x && b.y == y && b.z == z; }

    @Override
    public int hashCode() { return Long.hashCode(asLong()); }

    @Override
    public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}

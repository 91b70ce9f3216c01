// Stand-in for Minecraft's Vec3 (host): an immutable 3D vector.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * No equals here, so two vectors with the same coordinates are equal only if they are the same
 * object; Minecraft's Vec3 compares coordinates.
 */
public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double x, y, z;

    public Vec3(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public static Vec3 atCenterOf(BlockPos p) { return new Vec3(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5); }

    public double x() { return x; }

    public double y() { return y; }

    public double z() { return z; }

    public Vec3 add(Vec3 o) { return new Vec3(x + o.x, y + o.y, z + o.z); }

    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }

    public Vec3 subtract(Vec3 o) { return new Vec3(x - o.x, y - o.y, z - o.z); }

    public Vec3 scale(double f) { return new Vec3(x * f, y * f, z * f); }

    public double length() { return Math.sqrt(x * x + y * y + z * z); }

    public Vec3 normalize() { double l = length(); return l < 1.0E-4 ? ZERO : scale(1 / l); }

    public double distanceToSqr(Vec3 o) { return distanceToSqr(o.x, o.y, o.z); }

    public double distanceToSqr(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceTo(Vec3 o) { return Math.sqrt(distanceToSqr(o)); }

    @Override
    public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}

// Stand-in for Minecraft's AABB (host): an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x0, double y0, double z0, double x1, double y1, double z1) {
        minX = Math.min(x0, x1); minY = Math.min(y0, y1); minZ = Math.min(z0, z1);
        maxX = Math.max(x0, x1); maxY = Math.max(y0, y1); maxZ = Math.max(z0, z1);
    }

    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }

    public double getXsize() { return maxX - minX; }

    public double getYsize() { return maxY - minY; }

    public double getZsize() { return maxZ - minZ; }

    public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }

    public AABB inflate(double d) { return new AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d); }

    public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }

    public boolean contains(Vec3 p) {
        return p.x >= minX && p.x < maxX && p.y >= minY && p.y < maxY && p.z >= minZ && p.z < maxZ;
    }

    /** Where the segment from {@code from} to {@code to} first enters the box (slab test). */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double t0 = 0, t1 = 1;
        double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] lo = {minX, minY, minZ}, hi = {maxX, maxY, maxZ};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (o[i] < lo[i] || o[i] > hi[i]) return Optional.empty();
                continue;
            }
            double a = (lo[i] - o[i]) / d[i], b = (hi[i] - o[i]) / d[i];
            t0 = Math.max(t0, Math.min(a, b));
            t1 = Math.min(t1, Math.max(a, b));
            if (t0 > t1) return Optional.empty();
        }
        return Optional.of(from.add(new Vec3(d[0], d[1], d[2]).scale(t0)));
    }
}

// Stand-in for Minecraft's Entity (host): position, look and level of a thing in the world.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final UUID uuid = UUID.randomUUID();
    protected Level level;
    private double x, y, z;
    private float yRot, xRot;
    private boolean removed;

    protected Entity(Level level) { this.level = level; }

    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    /**
     * Fixed at 1.62 for every entity and pose, unlike Minecraft, where it depends on type and
     * pose.
     */
    public float getEyeHeight() { return 1.62f; }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    /** Yaw and pitch in degrees, as the game counts them (yaw 0 looks to +z). */
    public void setRot(float yaw, float pitch) { yRot = yaw; xRot = pitch; }

    /** Turns the eyes to {@code target}. */
    public void lookAt(Vec3 target) {
        Vec3 d = target.subtract(getEyePosition());
        setRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)),
                (float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }

    /**
     * Ignores partialTick; Minecraft interpolates from the previous rotation below a value of 1.
     */
    public Vec3 getViewVector(float partialTick) {
        double p = Math.toRadians(xRot), yw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yw) * Math.cos(p), -Math.sin(p), Math.cos(yw) * Math.cos(p));
    }

    public Vec3 getLookAngle() { return getViewVector(1f); }
    public double distanceToSqr(double px, double py, double pz) { return position().distanceToSqr(px, py, pz); }
    public double distanceToSqr(Vec3 p) { return position().distanceToSqr(p); }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
}

/*
 * Lays shown stacks out on the floor of a room in a grid (one cell per non-empty stack, front row
 * first) and maps room pixels to the block: the facing turns the room, a drawer slides it out to
 * the front with its openness. Server and client use the same geometry for drawing and picking.
 */
package de.ixvenia.dtcfurniture.contents;

import de.ixvenia.dtcfurniture.block.FurnitureBlock;
import de.ixvenia.dtcfurniture.catalog.PartSpec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/** Lage der gezeigten Items im Raum und ihre Treffer. */
public final class ContentsLayout {
    private ContentsLayout() {
    }

    /** Kantenlänge einer Rasterzelle in Pixeln. */
    private static final double CELL = 4.0;

    /**
     * Ein gezeigtes Item: Mitte (x, y, z) und Größe in Pixeln des Raums, Drehung um die
     * Hochachse in Grad; flach liegend, wenn der Raum niedriger als eine Zelle ist.
     */
    public record Placement(int slot, double x, double y, double z, double size, float yaw, boolean flat) {
    }

    /** Legt die nicht leeren Stapel (Slot from + i) ins Raster des Raumbodens. */
    public static List<Placement> layout(ContentsRooms.Room room, List<ItemStack> stacks, int from, BlockPos pos) {
        double w = room.x1() - room.x0(), d = room.z1() - room.z0(), h = room.y1() - room.y0();
        int cols = Math.max(1, (int) (w / CELL)), rows = Math.max(1, (int) (d / CELL));
        boolean flat = h < CELL;
        double size = Math.min(Math.min(w / cols, d / rows) * 0.9, flat ? CELL : h);
        var out = new ArrayList<Placement>();
        for (int i = 0; i < stacks.size() && out.size() < cols * rows; i++) {
            if (stacks.get(i).isEmpty()) continue;
            int k = out.size(), slot = from + i;
            // Stable small turn per position and slot, -15..15 degrees.
            float yaw = Math.floorMod((pos.asLong() * 31 + slot) * 2654435761L, 31L) - 15;
            out.add(new Placement(slot, room.x0() + (k % cols + 0.5) * w / cols, room.y0() + (flat ? 0.5 : size / 2),
                    room.z0() + (k / cols + 0.5) * d / rows, size, yaw, flat));
        }
        return out;
    }

    /** Raum (Blockeinheiten) -> Block: Drehung nach der Front, Schublade nach vorn geschoben. */
    public static Matrix4f roomToBlock(BlockState state, PartSpec spec, ContentsRooms.Room room, float openness) {
        float angle = 180f - FurnitureBlock.facing(state).toYRot();
        var m = new Matrix4f().translate(0.5f, 0, 0.5f).rotateY((float) Math.toRadians(angle)).translate(-0.5f, 0, -0.5f);
        if (room.drawer()) m.translate(0, 0, -spec.move() / 16f * openness);
        return m;
    }

    /** Ob das Auge vor der offenen Seite des Raums steht (bei Schubladen auch darüber). */
    public static boolean fromOpenSide(BlockPos pos, BlockState state, PartSpec spec, ContentsRooms.Room room,
            float openness, Vec3 eye) {
        var local = new Matrix4f(roomToBlock(state, spec, room, openness)).invert().transformPosition(
                new Vector3f((float) (eye.x - pos.getX()), (float) (eye.y - pos.getY()), (float) (eye.z - pos.getZ())));
        return local.z * 16 < room.z0() || (room.drawer() && local.y * 16 > room.y1());
    }

    /** Die Weltbox eines gezeigten Items. */
    public static AABB worldBox(BlockPos pos, Matrix4f roomToBlock, Placement p) {
        double hw = p.size() / 32, hh = p.flat() ? 1 / 32.0 : hw;
        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE}, max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int c = 0; c < 8; c++) {
            var v = roomToBlock.transformPosition(new Vector3f((float) (p.x() / 16 + ((c & 1) == 0 ? -hw : hw)),
                    (float) (p.y() / 16 + ((c & 2) == 0 ? -hh : hh)), (float) (p.z() / 16 + ((c & 4) == 0 ? -hw : hw))));
            min[0] = Math.min(min[0], v.x); min[1] = Math.min(min[1], v.y); min[2] = Math.min(min[2], v.z);
            max[0] = Math.max(max[0], v.x); max[1] = Math.max(max[1], v.y); max[2] = Math.max(max[2], v.z);
        }
        return new AABB(min[0], min[1], min[2], max[0], max[1], max[2]).move(pos.getX(), pos.getY(), pos.getZ());
    }

    /** Das nächste Item auf der Strecke eye -> far als {slot, Abstand}, oder null. */
    public static double @Nullable [] pick(BlockPos pos, Matrix4f roomToBlock, List<Placement> placements, Vec3 eye, Vec3 far) {
        double[] best = null;
        for (var p : placements) {
            var hit = worldBox(pos, roomToBlock, p).clip(eye, far);
            if (hit.isEmpty()) continue;
            double dist = hit.get().distanceTo(eye);
            if (best == null || dist < best[1]) best = new double[]{p.slot(), dist};
        }
        return best;
    }
}

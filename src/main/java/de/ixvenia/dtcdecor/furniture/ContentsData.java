/*
 * The contents geometry of decor and ruins holders, read once from data/b7_decor/contents.txt:
 * per block id and part how far the part slides out and the room box its items lie in. The room
 * pose turns block coordinates of the south-facing block into those of the placed, opened block;
 * the layout puts each non-empty slot into a cell of the room's grid, a little shifted by the seed.
 */
package de.ixvenia.dtcdecor.furniture;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/** Contents geometry shared by b7_decor and b7_ruins. */
public final class ContentsData {
    /** A holder kind: its block id and its parts in order. */
    public record Data(String id, List<Part> parts) {}

    /** A part: blocks it slides out of the front when fully open, and its room ({@code null}: none). */
    public record Part(float slide, @Nullable Box box) {}

    /** A room in south-facing block coordinates, shown from openness {@code threshold}, cols x rows cells. */
    public record Box(float x0, float y0, float z0, float x1, float y1, float z1, int threshold, int cols, int rows) {
        public int slots() { return cols * rows; }
    }

    /** One shown item: its slot, the bottom centre and edge of its cube in room-pose coordinates. */
    public record Cell(int slot, float x, float y, float z, float size) {}

    private static final Map<String, Data> DATA = load("/data/b7_decor/contents.txt");

    private ContentsData() {}

    private static Map<String, Data> load(String file) {
        Map<String, List<Part>> parts = new HashMap<>();
        try (var in = ContentsData.class.getResourceAsStream(file)) {
            for (String line : new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).lines().toList()) {
                String[] f = line.trim().split("\\s+");
                if (f[0].isEmpty() || f[0].startsWith("#")) continue;
                List<Part> list = parts.computeIfAbsent(f[0], k -> new ArrayList<>());
                if (Integer.parseInt(f[1]) != list.size()) throw new IllegalStateException(file + ": parts out of order: " + line);
                Box box = f[3].equals("-") ? null : new Box(Float.parseFloat(f[3]), Float.parseFloat(f[4]),
                        Float.parseFloat(f[5]), Float.parseFloat(f[6]), Float.parseFloat(f[7]), Float.parseFloat(f[8]),
                        Integer.parseInt(f[9]), Integer.parseInt(f[10]), Integer.parseInt(f[11]));
                list.add(new Part(Float.parseFloat(f[2]), box));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, Data> out = new HashMap<>();
        parts.forEach((id, list) -> out.put(id, new Data(id, List.copyOf(list))));
        return out;
    }

    /** The holder kind of a block id, or null. */
    public static @Nullable Data data(String id) {
        return DATA.get(id);
    }

    /** The room of a part, or null when the block or part is unknown or the part has none. */
    public static @Nullable Box box(String id, int part) {
        Data d = DATA.get(id);
        return d == null || part < 0 || part >= d.parts().size() ? null : d.parts().get(part).box();
    }

    /**
     * Room coordinates to block coordinates: turned by the block's yaw (south 0, west 90, ...)
     * about the block centre, and slid out by the part's slide times the opening {@code f} (0-1).
     */
    public static Matrix4f roomPose(Data data, float yaw, int part, Box box, float f) {
        return new Matrix4f().translate(0.5f, 0, 0.5f).rotateY((float) Math.toRadians(-yaw))
                .translate(-0.5f, 0, -0.5f).translate(0, 0, data.parts().get(part).slide() * f);
    }

    /** One cell per non-empty slot that fits the grid; the seed shifts each item a little, stably. */
    public static List<Cell> layout(Box box, List<ItemStack> items, long seed) {
        List<Cell> cells = new ArrayList<>();
        float cw = (box.x1() - box.x0()) / box.cols(), cd = (box.z1() - box.z0()) / box.rows();
        float size = Math.min(Math.min(cw, cd), box.y1() - box.y0()) * 0.6f;
        for (int i = 0; i < Math.min(items.size(), box.slots()); i++) {
            if (items.get(i).isEmpty()) continue;
            SplittableRandom r = new SplittableRandom(seed * 31 + i);
            float x = box.x0() + cw * (i % box.cols() + 0.5f) + (cw - size) * (float) (r.nextDouble() - 0.5) * 0.5f;
            float z = box.z0() + cd * (i / box.cols() + 0.5f) + (cd - size) * (float) (r.nextDouble() - 0.5) * 0.5f;
            cells.add(new Cell(i, x, box.y0(), z, size));
        }
        return cells;
    }

    /** The world box around a cell's cube placed by the pose at {@code pos}. */
    public static AABB worldBox(BlockPos pos, Matrix4f pose, Cell c) {
        float h = c.size() / 2;
        Vector3f lo = new Vector3f(Float.MAX_VALUE), hi = new Vector3f(-Float.MAX_VALUE), v = new Vector3f();
        for (int i = 0; i < 8; i++) {
            pose.transformPosition(c.x() + ((i & 1) == 0 ? -h : h), c.y() + ((i & 2) == 0 ? 0 : c.size()),
                    c.z() + ((i & 4) == 0 ? -h : h), v);
            lo.min(v);
            hi.max(v);
        }
        return new AABB(lo.x, lo.y, lo.z, hi.x, hi.y, hi.z).move(pos.getX(), pos.getY(), pos.getZ());
    }

    /** Distance from {@code eye} to where the segment to {@code end} enters the box, negative on a miss. */
    public static double clip(AABB box, Vec3 eye, Vec3 end) {
        return box.clip(eye, end).map(eye::distanceTo).orElse(-1.0);
    }
}

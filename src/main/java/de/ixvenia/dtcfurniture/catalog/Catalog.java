/*
 * The furniture catalog, read once from data/b7_furniture/catalog.txt in the jar: one "block"
 * line per block, followed by its "part" lines and "hinge" lines (see the file's header).
 */
package de.ixvenia.dtcfurniture.catalog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/** Der Möbelkatalog. */
public final class Catalog {
    /**
     * Built on the first call to get and kept afterwards; get is synchronized, so concurrent first
     * calls read the file once.
     */
    private static @Nullable Catalog instance;

    /**
     * Blocks are kept in file order, so byId returns the first block when an id appears more than
     * once.
     */
    public final List<BlockSpec> blocks = new ArrayList<>();

    private Catalog() {
    }

    public static synchronized Catalog get() {
        // If read throws, instance stays null and the next call tries again.
        if (instance == null) instance = read("/data/b7_furniture/catalog.txt");
        return instance;
    }

    static Catalog read(String resource) {
        var c = new Catalog();
        var in = Catalog.class.getResourceAsStream(resource);
        if (in == null) throw new IllegalStateException("missing " + resource);
        try (var r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            // The block that following part and hinge lines attach to; a part or hinge line before
            // the first block line fails with a NullPointerException.
            BlockSpec cur = null;
            for (String line; (line = r.readLine()) != null; ) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                // Fields are split on runs of whitespace; a line with too few fields fails with an
                // ArrayIndexOutOfBoundsException.
                String[] t = line.split("\\s+");
                switch (t[0]) {
                    case "block" -> c.blocks.add(cur = new BlockSpec(t[1], t[2], opt(t[3]), Integer.parseInt(t[4]), opt(t[5])));
                    case "part" -> cur.parts.add(part(t, 1));
                    // A hinge line carries its group key in t[1], so its part fields start at
                    // t[2].
                    case "hinge" -> cur.partsByHinge.computeIfAbsent(t[1], k -> new ArrayList<>()).add(part(t, 2));
                    default -> throw new IllegalStateException("bad catalog line: " + line);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return c;
    }

    /**
     * Fields from t[i] are name, model, motion, move, slots and visibleFrom; a room needs all six
     * floats at t[i+6]..t[i+11]. For a part line (i = 1), that means at least 13 tokens, and with
     * fewer the room stays null.
     */
    private static PartSpec part(String[] t, int i) {
        float[] room = null;
        if (t.length >= i + 12) {
            room = new float[6];
            for (int k = 0; k < 6; k++) room[k] = Float.parseFloat(t[i + 6 + k]);
        }
        String model = opt(t[i + 1]);
        return new PartSpec(t[i], model == null ? null : Identifier.parse(model), t[i + 2],
                Float.parseFloat(t[i + 3]), Integer.parseInt(t[i + 4]), Integer.parseInt(t[i + 5]), room);
    }

    /**
     * "-" in the file marks an absent value.
     */
    private static @Nullable String opt(String s) {
        return s.equals("-") ? null : s;
    }

    /** The spec of a block id, or null. */
    public @Nullable BlockSpec byId(String id) {
        return blocks.stream().filter(b -> b.id.equals(id)).findFirst().orElse(null);
    }
}

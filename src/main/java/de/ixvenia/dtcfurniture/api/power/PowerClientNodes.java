package de.ixvenia.dtcfurniture.api.power;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;

/** Clientseitige Stromknoten: welche Knoten per Kabel verbunden sind; {@code CableRenderer} zeichnet sie. */
public final class PowerClientNodes {

    private PowerClientNodes() {}

    /** Knoten -> die Knoten, zu denen ein Kabel von ihm ausgeht. */
    private static final Map<BlockPos, Set<BlockPos>> LINKS = new HashMap<>();

    /** Meldet ein Kabel von {@code a} nach {@code b}. */
    public static void link(BlockPos a, BlockPos b) {
        LINKS.computeIfAbsent(a.immutable(), k -> new HashSet<>()).add(b.immutable());
    }

    public static Map<BlockPos, Set<BlockPos>> links() { return Collections.unmodifiableMap(LINKS); }

    /** Vergisst alle Knoten, beim Verlassen der Welt. */
    public static void clear() { LINKS.clear(); }
}

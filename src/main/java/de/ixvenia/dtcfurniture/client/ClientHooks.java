package de.ixvenia.dtcfurniture.client;

import java.util.HashSet;
import java.util.Set;

/** Einmal-je-Welt-Marken der Client-Prüfmodi; beim Verlassen der Welt geleert, damit sie neu laufen. */
final class ClientHooks {

    private ClientHooks() {}

    private static final Set<String> DONE = new HashSet<>();

    /** True the first time per world for {@code hook}. */
    static boolean first(String hook) { return DONE.add(hook); }

    static void reset() { DONE.clear(); }
}

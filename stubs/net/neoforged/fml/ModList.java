// Stand-in for NeoForge's ModList (host): which mod ids are loaded.
package net.neoforged.fml;

import java.util.HashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new HashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** Stand-in only: marks a mod (ours or an outside one) as loaded. */
    public void add(String modId) { loaded.add(modId); }
}

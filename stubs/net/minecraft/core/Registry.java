// Stand-in for Minecraft's registry (host): entries by identifier, both ways.
package net.minecraft.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new HashMap<>();

    public <V extends T> V register(Identifier id, V value) {
        // A repeated id silently replaces the entry here, while Minecraft's registry refuses
        // duplicate keys.
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public Identifier getKey(T value) { return byValue.get(value); }

    public T getValue(Identifier id) { return byId.get(id); }

    public Iterable<T> values() { return byId.values(); }

    public Iterable<Identifier> keys() { return byId.keySet(); }
}

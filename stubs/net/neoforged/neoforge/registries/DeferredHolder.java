// Stand-in for NeoForge's DeferredHolder (host): a registry entry filled at registration.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final Identifier id;
    T value;

    DeferredHolder(Identifier id) { this.id = id; }

    public Identifier getId() { return id; }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry not present: " + id);
        return value;
    }
}

// Stand-in for NeoForge's DeferredRegister (host): entries that go into a registry on RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String modid;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(Registry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String modid) { return new DeferredRegister<>(registry, modid); }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> sup) {
        DeferredHolder<T, I> h = new DeferredHolder<>(Identifier.fromNamespaceAndPath(modid, name));
        entries.put(h, sup);
        return h;
    }

    /**
     * Fills on every RegisterEvent, while NeoForge registers the entries only when the event is
     * for this register's registry.
     */
    public void register(IEventBus modBus) { modBus.addListener(RegisterEvent.class, e -> fill()); }

    @SuppressWarnings("unchecked")
    private void fill() {
        entries.forEach((h, sup) -> ((DeferredHolder<T, T>) h).value = registry.register(h.getId(), sup.get()));
    }
}

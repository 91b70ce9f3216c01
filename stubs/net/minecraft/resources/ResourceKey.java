// Stand-in for Minecraft's ResourceKey (host): a registry name plus an entry name.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier registry, Identifier location) {
    public static <T> ResourceKey<T> create(ResourceKey<?> registry, Identifier location) {
        return new ResourceKey<>(registry.location(), location);
    }

    public static <T> ResourceKey<T> createRegistryKey(Identifier location) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), location);
    }
}

// Stand-in for Minecraft's EntityType (host): makes entities of one kind.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private final Function<Level, T> factory;

    public EntityType(Function<Level, T> factory) { this.factory = factory; }

    public T create(Level level) { return factory.apply(level); }
}

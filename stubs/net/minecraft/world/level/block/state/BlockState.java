// Stand-in for Minecraft's BlockState (host): a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }

    public boolean is(Block b) { return block == b; }

    public boolean isAir() { return block.isAir(); }

    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot get property " + p + " of " + block);
        return (T) values.get(p);
    }

    /**
     * Any value is accepted and a new state is built each call; Minecraft rejects values the
     * property does not allow and returns shared, prebuilt states.
     */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V v) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " of " + block);
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(p, v);
        return new BlockState(block, copy);
    }

    @Override
    public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }

    @Override
    public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
}

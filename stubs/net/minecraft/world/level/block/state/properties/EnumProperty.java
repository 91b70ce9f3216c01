// Stand-in for Minecraft's EnumProperty (host).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private EnumProperty(String name, List<T> values) { super(name, values); }

    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> type, T... values) {
        return new EnumProperty<>(name, values.length > 0 ? List.of(values) : List.of(type.getEnumConstants()));
    }
}

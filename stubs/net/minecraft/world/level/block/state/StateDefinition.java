// Stand-in for Minecraft's StateDefinition (host): collects a block's properties.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition {
    private StateDefinition() {}

    public static final class Builder<O, S> {
        public final List<Property<?>> properties = new ArrayList<>();

        /**
         * Accepts duplicate properties, which Minecraft's builder rejects.
         */
        public Builder<O, S> add(Property<?>... props) {
            properties.addAll(List.of(props));
            return this;
        }
    }
}

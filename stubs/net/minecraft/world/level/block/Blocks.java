// Stand-in for Minecraft's Blocks (host): air and stone.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace("air"),
            new Block(BlockBehaviour.Properties.of()) {
                @Override public boolean isAir() { return true; }
            });
    public static final Block STONE = BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace("stone"),
            new Block(BlockBehaviour.Properties.of()));
}

// Stand-in for Minecraft's built-in registries (host).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * These start empty here, while Minecraft fills its built-in registries with vanilla entries at
 * bootstrap.
 */
public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
}

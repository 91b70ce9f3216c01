/*
 * Registers one block per catalog entry (a TankBlock for tanks), one block-entity type per named
 * block-entity kind (valid for every block naming it) and the seat entity type.
 */
package de.ixvenia.dtcfurniture.registry;

import de.ixvenia.dtcfurniture.DtcFurniture;
import de.ixvenia.dtcfurniture.block.FurnitureBlock;
import de.ixvenia.dtcfurniture.block.TankBlock;
import de.ixvenia.dtcfurniture.blockentity.StorageBlockEntity;
import de.ixvenia.dtcfurniture.catalog.BlockSpec;
import de.ixvenia.dtcfurniture.catalog.Catalog;
import de.ixvenia.dtcfurniture.entity.SeatEntity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registrierungen der Möbel. */
public final class ModRegistry {
    private ModRegistry() {
    }

    /**
     * These three registers only collect suppliers. Nothing reaches the game until
     * register(modBus) attaches them.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, DtcFurniture.MODID);
    private static final DeferredRegister<BlockEntityType<?>> TYPES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, DtcFurniture.MODID);
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, DtcFurniture.MODID);

    public static final DeferredHolder<EntityType<?>, EntityType<SeatEntity>> SEAT =
            ENTITIES.register("seat", () -> new EntityType<>(SeatEntity::new));

    /** Block je Katalog-Id. */
    public static final Map<String, DeferredHolder<Block, Block>> BLOCK_MAP = new LinkedHashMap<>();
    /**
     * Keyed by the catalog's block-entity name. The first block naming a kind creates the entry,
     * and later blocks naming it reuse that entry.
     */
    private static final Map<String, DeferredHolder<BlockEntityType<?>, BlockEntityType<StorageBlockEntity>>> TYPE_MAP =
            new LinkedHashMap<>();

    static {
        // Blocks go first so that the block-entity loop below can look up every block holder in
        // BLOCK_MAP. The choice between TankBlock and FurnitureBlock is made when the supplier
        // runs, and spec.tank > 0 picks the tank.
        for (BlockSpec spec : Catalog.get().blocks) {
            BLOCK_MAP.put(spec.id, BLOCKS.register(spec.id, () -> spec.tank > 0
                    ? new TankBlock(spec, BlockBehaviour.Properties.of())
                    : new FurnitureBlock(spec, BlockBehaviour.Properties.of())));
        }
        for (BlockSpec spec : Catalog.get().blocks) {
            // Skips specs without a kind and kinds already seen, so each name gets exactly one
            // type. For example, three specs with be = "storage" register "storage" once.
            if (spec.be == null || TYPE_MAP.containsKey(spec.be)) continue;
            String be = spec.be;
            // The list of valid blocks is built inside the supplier, at registration time, by
            // filtering the whole catalog for this name and resolving each block holder. The
            // factory calls type(be) only when an entity is created, so it gets this holder's
            // registered type.
            TYPE_MAP.put(be, TYPES.register(be, () -> new BlockEntityType<>(
                    (pos, state) -> new StorageBlockEntity(type(be), pos, state),
                    Catalog.get().blocks.stream().filter(s -> be.equals(s.be))
                            .map(s -> BLOCK_MAP.get(s.id).get()).toArray(Block[]::new))));
        }
    }

    /** Der Block-Entity-Typ eines Katalog-Namens. */
    public static BlockEntityType<StorageBlockEntity> type(String be) {
        // An unknown name throws instead of returning null. A known name still needs its holder
        // bound by registration before get() can return the type.
        var holder = TYPE_MAP.get(be);
        if (holder == null) throw new IllegalArgumentException("unknown block-entity type " + be);
        return holder.get();
    }

    /**
     * Must run during mod construction, after the static block above has filled all three
     * registers.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        TYPES.register(modBus);
        ENTITIES.register(modBus);
    }
}

/*
 * The b7_decor mod: registers the furniture block and its block-entity type, the contents and
 * move-part payloads, and starts the contents viewer and the Immersive Loot hooks.
 */
package de.ixvenia.dtcdecor;

import de.ixvenia.dtcdecor.furniture.ContentsPayload;
import de.ixvenia.dtcdecor.furniture.ContentsService;
import de.ixvenia.dtcdecor.furniture.FurnitureBlock;
import de.ixvenia.dtcdecor.furniture.FurnitureBlockEntity;
import de.ixvenia.dtcdecor.furniture.FurnitureMechanism;
import de.ixvenia.dtcdecor.furniture.MovePartPayload;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** DTC Decor. */
@Mod(DtcDecor.MODID)
public final class DtcDecor {
    public static final String MODID = "b7_decor";

    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, MODID);
    private static final DeferredRegister<BlockEntityType<?>> TYPES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, MODID);

    public static final DeferredHolder<Block, FurnitureBlock> CABINET =
            BLOCKS.register("cabinet", () -> new FurnitureBlock(BlockBehaviour.Properties.of()));
    /**
     * The supplier calls CABINET.get(), so the cabinet block must already be registered when this
     * type is built; the type is valid only for that block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FurnitureBlockEntity>> FURNITURE =
            TYPES.register("furniture", () -> new BlockEntityType<>(FurnitureBlockEntity::new, CABINET.get()));

    /**
     * The mod bus is passed in when the mod is constructed; both registers are attached to it
     * before any registration event fires.
     */
    public DtcDecor(IEventBus modBus) {
        BLOCKS.register(modBus);
        TYPES.register(modBus);
        modBus.addListener(DtcDecor::payloads);
        // Both installs run once, when the mod is constructed.
        ContentsService.install();
        FurnitureMechanism.install();
    }

    /**
     * Builds an identifier in this mod's namespace, e.g. id("cabinet") gives b7_decor:cabinet.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }

    private static void payloads(RegisterPayloadHandlersEvent e) {
        // Both payloads share network version "1"; a peer registering these channels under another
        // version does not match.
        var r = e.registrar("1");
        // Server to client: compartment contents, handled on the client by
        // ContentsPayload::handle.
        r.playToClient(ContentsPayload.TYPE, ContentsPayload.CODEC, ContentsPayload::handle);
        // Client to server: the only route by which a player moves a furniture part.
        r.playToServer(MovePartPayload.TYPE, MovePartPayload.CODEC, MovePartPayload::handle);
    }
}

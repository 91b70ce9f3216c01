/*
 * The b7_ruins mod: registers the ruins chest and its block-entity type, the contents and take
 * payloads, and starts the contents viewer and the Immersive Loot screen hooks.
 */
package de.ixvenia.dtcruinwerk;

import de.ixvenia.dtcruinwerk.contents.ContentsPayload;
import de.ixvenia.dtcruinwerk.contents.ContentsService;
import de.ixvenia.dtcruinwerk.contents.IlScreens;
import de.ixvenia.dtcruinwerk.contents.TakeItemPayload;
import de.ixvenia.dtcruinwerk.motion.MotionBlock;
import de.ixvenia.dtcruinwerk.motion.MotionBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** DTC Ruinwerk. */
@Mod(DtcRuinwerk.MODID)
public final class DtcRuinwerk {
    /**
     * Namespace of both registers below, so the chest's id is b7_ruins:ruin_chest, the key
     * Catalog.compartments looks up.
     */
    public static final String MODID = "b7_ruins";

    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, MODID);
    private static final DeferredRegister<BlockEntityType<?>> TYPES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, MODID);

    /**
     * The only block registered here. Its registry id is what MotionBlockEntity uses to find
     * compartments and their geometry.
     */
    public static final DeferredHolder<Block, MotionBlock> RUIN_CHEST =
            BLOCKS.register("ruin_chest", () -> new MotionBlock(BlockBehaviour.Properties.of()));
    /**
     * Valid only for RUIN_CHEST. MotionBlockEntity's constructor reads MOTION.get(), so this
     * holder must be bound before any such entity is made.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MotionBlockEntity>> MOTION =
            TYPES.register("motion", () -> new BlockEntityType<>(MotionBlockEntity::new, RUIN_CHEST.get()));

    public DtcRuinwerk(IEventBus modBus) {
        BLOCKS.register(modBus);
        TYPES.register(modBus);
        // Payloads are registered later, when the mod bus fires RegisterPayloadHandlersEvent, not
        // during construction.
        modBus.addListener(DtcRuinwerk::payloads);
        // Both install calls run in the constructor, before the deferred registers have been
        // filled.
        ContentsService.install();
        IlScreens.install();
    }

    private static void payloads(RegisterPayloadHandlersEvent e) {
        // Channel version "1"; both sides must register the same version. ContentsPayload only
        // travels server to client and TakeItemPayload only client to server, each decoded by its
        // CODEC before its handle runs.
        var r = e.registrar("1");
        r.playToClient(ContentsPayload.TYPE, ContentsPayload.CODEC, ContentsPayload::handle);
        r.playToServer(TakeItemPayload.TYPE, TakeItemPayload.CODEC, TakeItemPayload::handle);
    }
}

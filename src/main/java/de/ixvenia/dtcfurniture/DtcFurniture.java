/*
 * The b7_furniture mod (server side): registers the catalog's blocks, block-entity types and the
 * seat, the three payloads, the contents viewer's listeners and the Immersive Loot key handler.
 */
package de.ixvenia.dtcfurniture;

import com.mojang.logging.LogUtils;

import de.ixvenia.dtcfurniture.contents.ContentsService;
import de.ixvenia.dtcfurniture.contents.IlBridge;
import de.ixvenia.dtcfurniture.network.ContentsPayload;
import de.ixvenia.dtcfurniture.network.OpeningSyncPayload;
import de.ixvenia.dtcfurniture.network.TakeItemPayload;
import de.ixvenia.dtcfurniture.registry.ModRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;

/** DTC Furniture. */
@Mod(DtcFurniture.MODID)
public final class DtcFurniture {
    public static final String MODID = "b7_furniture";
    public static final Logger LOGGER = LogUtils.getLogger();

    public DtcFurniture(IEventBus modBus, ModContainer container) {
        ModRegistry.register(modBus);
        // Payload registration goes on the mod bus; the gameplay listeners below go on the game
        // bus.
        modBus.addListener(DtcFurniture::payloads);
        // Each event type is inferred from the method's parameter, so these three references must
        // each take a single event argument.
        NeoForge.EVENT_BUS.addListener(ContentsService::tick);
        NeoForge.EVENT_BUS.addListener(ContentsService::useOnBlock);
        NeoForge.EVENT_BUS.addListener(ContentsService::chunkSent);
        // Only server-side players are forwarded to ContentsService.loggedOut.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p) ContentsService.loggedOut(p);
        });
        // ContentsService is reset after every server stop.
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent e) -> ContentsService.clear());
        IlBridge.registerLootKeyHandler();
    }

    private static void payloads(RegisterPayloadHandlersEvent e) {
        var r = e.registrar("1");
        // Both client-bound payloads are registered here without a handler, so the server can send
        // them.
        r.playToClient(OpeningSyncPayload.TYPE, OpeningSyncPayload.CODEC);
        r.playToClient(ContentsPayload.TYPE, ContentsPayload.CODEC);
        // Client to server: a take-item request, handled on the server by TakeItemPayload::handle.
        r.playToServer(TakeItemPayload.TYPE, TakeItemPayload.CODEC, TakeItemPayload::handle);
    }
}

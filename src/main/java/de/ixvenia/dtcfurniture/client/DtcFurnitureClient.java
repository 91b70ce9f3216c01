/*
 * Client entry point that wires all client handlers when the mod loader constructs it with the mod
 * bus. Mod-bus listeners register renderers, standalone part models, tank tints, model wrapping
 * and the receivers for the two payload types. Game-bus listeners handle interaction, mouse input,
 * opening and cable rendering, ticks and logout. Each client tick runs `ContentsClient.tick`, then
 * `GrabController.tick`, then `LoopSounds.tick`, in that order.
 */
package de.ixvenia.dtcfurniture.client;

import de.ixvenia.dtcfurniture.api.power.PowerClientNodes;
import de.ixvenia.dtcfurniture.block.FurnitureProps;
import de.ixvenia.dtcfurniture.catalog.BlockSpec;
import de.ixvenia.dtcfurniture.catalog.Catalog;
import de.ixvenia.dtcfurniture.network.ContentsPayload;
import de.ixvenia.dtcfurniture.network.OpeningSyncPayload;
import de.ixvenia.dtcfurniture.registry.ModRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Client-Einstiegspunkt: verdrahtet Renderer, Teilmodelle, Färbungen, Netz-Empfänger und Tick-Hooks. */
@Mod(value = "b7_furniture", dist = Dist.CLIENT)
public final class DtcFurnitureClient {

    public DtcFurnitureClient(IEventBus modbus, ModContainer ctr) {
        modbus.addListener(DtcFurnitureClient::renderers);
        modbus.addListener(PartModels::register);
        modbus.addListener(DtcFurnitureClient::tints);
        NeoForge.EVENT_BUS.addListener(GrabController::onInteraction);
        // At HIGH priority the mouse handler runs before normal-priority listeners of the same
        // event.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, GrabController::onMouse);
        // At LOWEST priority this runs after the other mod-bus listeners of the model event.
        modbus.addListener(EventPriority.LOWEST, ClientOpenings::wrapModels);
        // Empfänger der Netzpakete.
        modbus.addListener((RegisterClientPayloadHandlersEvent e) -> {
            e.register(OpeningSyncPayload.TYPE, ClientOpenings::receive);
            e.register(ContentsPayload.TYPE, ContentsClient::receive);
        });
        NeoForge.EVENT_BUS.addListener(ClientOpenings::extract);
        NeoForge.EVENT_BUS.addListener(ClientOpenings::submit);

        // Each of these modes registers its hooks only when its `enabled` check returns true.
        if (ClientSelfTest.enabled()) ClientSelfTest.register();
        if (ClientGallery.enabled()) ClientGallery.register();
        if (ClientLockTest.enabled()) ClientLockTest.register();

        // Je Client-Tick: Fach-Ziel, Griff und Dauertöne nachführen.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> { ContentsClient.tick(); GrabController.tick(e); LoopSounds.tick(); });

        NeoForge.EVENT_BUS.addListener(CableRenderer::extract);
        NeoForge.EVENT_BUS.addListener(CableRenderer::submit);

        // Beim Verlassen der Welt die clientseitigen Zustände leeren.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut ev) -> {
            // On logout, power nodes, hooks, opening state and the contents cache with its aim are
            // all cleared.
            PowerClientNodes.clear(); ClientHooks.reset(); ClientOpenings.clear(); ContentsClient.clear();
        });
    }

    /** Sitz-Renderer und BERs je Block-Entity-Typ. */
    private static void renderers(EntityRenderersEvent.RegisterRenderers ev) {
        // Seats are registered with a renderer that draws nothing.
        ev.registerEntityRenderer(ModRegistry.SEAT.get(), NoopRenderer::new);
        // Nur Arten mit beweglichen Teilen oder Inhalt bekommen einen BER; jeder Typ nur einmal.
        Set<String> done = new HashSet<>();
        for (BlockSpec spec : Catalog.get().blocks) {
            // The type goes into `done` before the kind check, so only the first spec that names a
            // given block-entity type decides whether that type gets a renderer.
            if (spec.be == null || !done.add(spec.be)) continue;
            boolean fachklasse = switch (spec.kind) {
                case "storage", "fridge", "stove", "microwave", "grill", "pan", "toaster", "display", "fan" -> true;
                default -> false;
            };
            // Speicher ohne Teile brauchen keinen BER.
            if (spec.kind.equals("storage") && spec.partCount() == 0) fachklasse = false;
            if (!fachklasse) continue;
            // All matching types share the same `FurnitureRenderer` class.
            ev.registerBlockEntityRenderer(ModRegistry.type(spec.be),
                    ctx -> new FurnitureRenderer<>(ctx));
        }
    }

    /** Tanks färben sich nach {@code DIRTY}: braun bei verschmutztem Wasser, sonst graublau. */
    private static void tints(RegisterColorHandlersEvent.BlockTintSources ev) {
        // Only blocks whose spec has a positive `tank` value are tinted.
        List<Block> tanks = new ArrayList<>();
        for (BlockSpec spec : Catalog.get().blocks)
            if (spec.tank > 0) tanks.add(ModRegistry.BLOCK_MAP.get(spec.id).get());

        // One tint source serves all tank blocks.
        ev.register(List.of(new BlockTintSource() {
            @Override public int color(BlockState state) {
                // States without the `DIRTY` property get the second colour. Both values are ARGB
                // with full alpha.
                return state.hasProperty(FurnitureProps.DIRTY) && state.getValue(FurnitureProps.DIRTY)
                        ? 0xFF6E_5A36 : 0xFF6A_8C8E;
            }
            @Override public Set<Property<?>> relevantProperties() {
                // `DIRTY` is declared as the only property the colour depends on.
                return Set.of(FurnitureProps.DIRTY);
            }
        }), tanks.toArray(Block[]::new));
    }
}

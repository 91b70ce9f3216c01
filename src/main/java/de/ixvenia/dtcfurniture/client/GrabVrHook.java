/*
 * At client setup, and only when `b7_physik` is loaded, it loads a class by name, calls its static
 * `register` method, and then adds a per-tick call to `GrabVr.tick`. Any reflective, linkage or
 * runtime failure is logged as a warning, and setup continues without the VR grab.
 */
package de.ixvenia.dtcfurniture.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.LoggerFactory;

/**
 * Meldet den VR-Griff je Hand per Reflexion an, wenn {@code b7_physik} geladen ist.
 */
@EventBusSubscriber(modid = "b7_furniture", value = Dist.CLIENT)
final class GrabVrHook {

    private GrabVrHook() {}

    @SubscribeEvent
    static void setup(FMLClientSetupEvent e) {
        if (!ModList.get().isLoaded("b7_physik")) return;
        // `enqueueWork` defers the work to the main thread instead of the parallel setup thread.
        e.enqueueWork(() -> {
            try {
                Class<?> griff = Class.forName("de.ixvenia.dtcfurniture.client.GrabVrPhysik");
                // Calling `invoke` with a null target calls the static method.
                griff.getDeclaredMethod("register").invoke(null);
                // The tick listener is added only after `register` has returned without throwing.
                NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post t) -> GrabVr.tick());
                LoggerFactory.getLogger("B7GRIFF").info("B7GRIFF VR-Griff je Hand angemeldet ({})", "dtcfurniture");
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ne) {
                // Fehlschlag wird nur gemeldet und übersprungen.
                LoggerFactory.getLogger("b7_furniture")
                        .warn("VR-Griff je Hand nicht angemeldet: {}", ne.toString());
            }
        });
    }
}

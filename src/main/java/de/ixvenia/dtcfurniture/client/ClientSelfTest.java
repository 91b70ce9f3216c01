package de.ixvenia.dtcfurniture.client;

import de.ixvenia.dtcfurniture.catalog.BlockSpec;
import de.ixvenia.dtcfurniture.catalog.Catalog;
import de.ixvenia.dtcfurniture.catalog.PartSpec;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.LoggerFactory;

/** Selbsttest im Client: prüft je Welt einmal, dass jedes Teilmodell des Katalogs gebacken ist. */
final class ClientSelfTest {

    private ClientSelfTest() {}

    /** On with the JVM option {@code -Db7_furniture.selftest=true}; off by default. */
    static boolean enabled() { return Boolean.getBoolean("b7_furniture.selftest"); }

    static void register() {
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> {
            if (Minecraft.getInstance().level == null || !ClientHooks.first("selftest")) return;
            int parts = 0, missing = 0;
            for (BlockSpec s : Catalog.get().blocks)
                for (PartSpec p : s.parts)
                    if (p.model() != null) { parts++; if (PartModels.get(p.model()) == null) missing++; }
            LoggerFactory.getLogger("b7_furniture").info("Selbsttest: {} Teilmodelle, {} fehlen", parts, missing);
        });
    }
}

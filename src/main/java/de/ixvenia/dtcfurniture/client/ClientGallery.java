package de.ixvenia.dtcfurniture.client;

import de.ixvenia.dtcfurniture.catalog.BlockSpec;
import de.ixvenia.dtcfurniture.catalog.Catalog;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.LoggerFactory;

/** Galerie im Client: listet je Welt einmal alle Möbel des Katalogs mit Art und Teilzahl. */
final class ClientGallery {

    private ClientGallery() {}

    /** On with the JVM option {@code -Db7_furniture.gallery=true}; off by default. */
    static boolean enabled() { return Boolean.getBoolean("b7_furniture.gallery"); }

    static void register() {
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> {
            if (Minecraft.getInstance().level == null || !ClientHooks.first("gallery")) return;
            for (BlockSpec s : Catalog.get().blocks)
                LoggerFactory.getLogger("b7_furniture").info("Galerie: {} ({}, {} Teile)", s.id, s.kind, s.partCount());
        });
    }
}

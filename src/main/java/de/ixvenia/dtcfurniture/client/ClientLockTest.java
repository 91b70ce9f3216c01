package de.ixvenia.dtcfurniture.client;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.LoggerFactory;

/** Sperrtest im Client: meldet, wenn ein Zuschauer ein Fach-Ziel hätte (Zuschauer dürfen nichts nehmen). */
final class ClientLockTest {

    private ClientLockTest() {}

    /** On with the JVM option {@code -Db7_furniture.locktest=true}; off by default. */
    static boolean enabled() { return Boolean.getBoolean("b7_furniture.locktest"); }

    static void register() {
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> {
            var p = Minecraft.getInstance().player;
            if (p != null && p.isSpectator() && ContentsClient.aim() != null && ClientHooks.first("locktest"))
                LoggerFactory.getLogger("b7_furniture").warn("Sperrtest: Zuschauer hat ein Fach-Ziel");
        });
    }
}

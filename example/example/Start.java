// The host's part of a start, done by hand: builds the buses, loads the three mods of the jar (server and
// client classes, as a client with its integrated server does), fires the registration events and a few
// ticks, and prints what was registered.
package example;

import de.ixvenia.dtcdecor.DtcDecor;
import de.ixvenia.dtcfurniture.DtcFurniture;
import de.ixvenia.dtcfurniture.client.DtcFurnitureClient;
import de.ixvenia.dtcruinwerk.DtcRuinwerk;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class Start {
    public static void main(String[] args) throws ClassNotFoundException {
        ModLoader.load(Dist.CLIENT, DtcDecor.class, DtcFurniture.class, DtcRuinwerk.class, DtcFurnitureClient.class,
                Class.forName("de.ixvenia.dtcfurniture.client.GrabVrHook"));
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.getPlayerList().join("Dev", 0.5, 64, 0.5);
        Minecraft.getInstance().player = player;
        Minecraft.getInstance().level = server.overworld();
        for (int i = 0; i < 20; i++) {
            server.tickServer();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
        print("blocks", BuiltInRegistries.BLOCK.keys());
        print("block entity types", BuiltInRegistries.BLOCK_ENTITY_TYPE.keys());
        print("entity types", BuiltInRegistries.ENTITY_TYPE.keys());
        print("payloads", PayloadRegistrar.channels());
        server.stopServer();
    }

    private static void print(String what, Iterable<?> ids) {
        StringBuilder sb = new StringBuilder();
        for (Object id : ids) if (!id.toString().startsWith("minecraft:")) sb.append("\n  ").append(id);
        System.out.println("Registered " + what + ":" + sb);
    }
}

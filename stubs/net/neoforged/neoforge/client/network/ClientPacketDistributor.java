// Stand-in for NeoForge's ClientPacketDistributor (host): client-to-server sends.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    /** The payload crosses the wire and is handled on the server for this client's player. */
    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.handle(PayloadRegistrar.travel(payload), Minecraft.getInstance().player, true);
    }
}

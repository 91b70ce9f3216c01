// Stand-in for NeoForge's RegisterClientPayloadHandlersEvent (host): the client's handler per payload type.
package net.neoforged.neoforge.client.network.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class RegisterClientPayloadHandlersEvent extends Event implements IModBusEvent {
    private static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> HANDLERS = new HashMap<>();

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        HANDLERS.put(type, handler);
    }

    /** The client handler of {@code type}, or null when none was registered. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> IPayloadHandler<T> handler(CustomPacketPayload.Type<T> type) {
        return (IPayloadHandler<T>) HANDLERS.get(type);
    }
}

// Stand-in for NeoForge's PayloadRegistrar and payload table (host): codec and handler per payload type.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PayloadRegistrar {
    private record Entry(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> server, IPayloadHandler<?> client) {}

    private static final Map<Identifier, Entry> TYPES = new HashMap<>();

    /**
     * Both return this unchanged, while NeoForge returns a new registrar with the optional flag or
     * the version set.
     */
    public PayloadRegistrar optional() { return this; }
    public PayloadRegistrar versioned(String version) { return this; }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        return playToClient(type, codec, null);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        add(type, new Entry(codec, null, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        add(type, new Entry(codec, handler, null));
        return this;
    }

    private static void add(CustomPacketPayload.Type<?> type, Entry e) {
        if (TYPES.putIfAbsent(type.id(), e) != null) throw new IllegalStateException("Payload registered twice: " + type.id());
    }

    /** Client side: the handler for a payload registered to the client without one. */
    public static void registerClient(CustomPacketPayload.Type<?> type, IPayloadHandler<?> handler) {
        Entry e = TYPES.get(type.id());
        if (e == null) throw new IllegalStateException("Unknown payload " + type.id());
        TYPES.put(type.id(), new Entry(e.codec(), e.server(), handler));
    }

    public static Set<Identifier> channels() { return TYPES.keySet(); }

    /** Encodes and decodes the payload through its codec, as the wire would. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> T travel(T payload) {
        Entry e = entry(payload);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        ((StreamCodec<RegistryFriendlyByteBuf, T>) e.codec()).encode(buf, payload);
        T copy = ((StreamCodec<RegistryFriendlyByteBuf, T>) e.codec()).decode(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException("Payload " + payload.type().id() + " left bytes unread");
        return copy;
    }

    /** Hands a received payload to the server or client handler of its type. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void handle(T payload, Player player, boolean toServer) {
        Entry e = entry(payload);
        IPayloadHandler<T> h = (IPayloadHandler<T>) (toServer ? e.server() : e.client());
        if (h != null) h.handle(payload, () -> player);
    }

    private static Entry entry(CustomPacketPayload payload) {
        Entry e = TYPES.get(payload.type().id());
        if (e == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        return e;
    }
}

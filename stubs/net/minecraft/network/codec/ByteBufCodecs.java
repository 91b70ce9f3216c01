// Stand-in for Minecraft's ByteBufCodecs (host): the basic stream codecs.
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<FriendlyByteBuf, Float> FLOAT = StreamCodec.of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL = StreamCodec.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    public static final StreamCodec<FriendlyByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of(FriendlyByteBuf::writeByteArray, FriendlyByteBuf::readByteArray);

    /** A list of at most {@code max} values; longer lists are refused both ways. */
    public static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int max) {
        return codec -> StreamCodec.of((buf, list) -> {
            // Throws IllegalArgumentException both ways here, while Minecraft throws
            // EncoderException on write and DecoderException on read.
            if (list.size() > max) throw new IllegalArgumentException("List too long: " + list.size() + " > " + max);
            buf.writeVarInt(list.size());
            for (V v : list) codec.encode(buf, v);
        }, buf -> {
            int n = buf.readVarInt();
            if (n > max) throw new IllegalArgumentException("List too long: " + n + " > " + max);
            List<V> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) list.add(codec.decode(buf));
            return list;
        });
    }
}

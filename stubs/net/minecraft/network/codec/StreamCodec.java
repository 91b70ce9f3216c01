// Stand-in for Minecraft's StreamCodec (host): encodes a value into a buffer and decodes it back.
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    /**
     * Takes a plain BiConsumer and Function here, while Minecraft's of takes its own StreamEncoder
     * and StreamDecoder types.
     */
    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override public V decode(B buf) { return decoder.apply(buf); }
            @Override public void encode(B buf, V value) { encoder.accept(buf, value); }
        };
    }

    default <O> StreamCodec<B, O> apply(CodecOperation<B, V, O> op) { return op.apply(this); }

    interface CodecOperation<B, S, T> {
        StreamCodec<B, T> apply(StreamCodec<B, S> codec);
    }

    interface F3<A, B, C, R> { R apply(A a, B b, C c); }

    interface F4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

    interface F5<A, B, C, D, E, R> { R apply(A a, B b, C c, D d, E e); }

    /**
     * Only three-, four- and five-field composites exist here, while Minecraft's StreamCodec also
     * offers one- and two-field forms and longer ones.
     */
    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3, F3<T1, T2, T3, C> ctor) {
        return of((buf, v) -> { c1.encode(buf, g1.apply(v)); c2.encode(buf, g2.apply(v)); c3.encode(buf, g3.apply(v)); },
                buf -> ctor.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf)));
    }

    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3, StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            F4<T1, T2, T3, T4, C> ctor) {
        return of((buf, v) -> { c1.encode(buf, g1.apply(v)); c2.encode(buf, g2.apply(v)); c3.encode(buf, g3.apply(v));
                    c4.encode(buf, g4.apply(v)); },
                buf -> ctor.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf), c4.decode(buf)));
    }

    static <B, C, T1, T2, T3, T4, T5> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3, StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            StreamCodec<? super B, T5> c5, Function<C, T5> g5, F5<T1, T2, T3, T4, T5, C> ctor) {
        return of((buf, v) -> { c1.encode(buf, g1.apply(v)); c2.encode(buf, g2.apply(v)); c3.encode(buf, g3.apply(v));
                    c4.encode(buf, g4.apply(v)); c5.encode(buf, g5.apply(v)); },
                buf -> ctor.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf), c4.decode(buf), c5.decode(buf)));
    }
}

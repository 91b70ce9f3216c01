/*
 * Client -> server: take the stack in one slot of a shown part. Every check is in
 * ContentsService.take.
 */
package de.ixvenia.dtcfurniture.network;

import de.ixvenia.dtcfurniture.DtcFurniture;
import de.ixvenia.dtcfurniture.contents.ContentsService;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client -> Server: gezeigtes Item herausnehmen. */
public record TakeItemPayload(BlockPos pos, int part, int slot) implements CustomPacketPayload {

    /**
     * Pairs this payload with the codec and handler registered under this id. Both sides have to
     * use the same id for the packet to be routed here.
     */
    public static final Type<TakeItemPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath(DtcFurniture.MODID, "take_item"));

    /**
     * On the wire the block position comes first, then part and slot as variable-length ints, read
     * back in that order into the record constructor. A negative part or slot still round-trips,
     * so range checks cannot rely on the codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TakeItemPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, TakeItemPayload::pos,
            ByteBufCodecs.VAR_INT, TakeItemPayload::part,
            ByteBufCodecs.VAR_INT, TakeItemPayload::slot,
            TakeItemPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Does nothing unless the context's player is a ServerPlayer. This means no take can run on
     * the client side of the connection.
     */
    public static void handle(TakeItemPayload p, IPayloadContext ctx) {
        if (ctx.player() instanceof ServerPlayer player) ContentsService.take(player, p.pos, p.part, p.slot);
    }
}

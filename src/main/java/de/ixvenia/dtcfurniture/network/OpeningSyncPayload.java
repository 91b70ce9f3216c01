/*
 * Server -> client: the openness (0-255) of one part of a storage block, sent on every change to
 * the players tracking its chunk.
 */
package de.ixvenia.dtcfurniture.network;

import de.ixvenia.dtcfurniture.DtcFurniture;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Öffnungsstand eines Möbelteils. */
public record OpeningSyncPayload(BlockPos pos, int part, int openness) implements CustomPacketPayload {

    public static final Type<OpeningSyncPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath(DtcFurniture.MODID, "opening"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpeningSyncPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, OpeningSyncPayload::pos,
            ByteBufCodecs.VAR_INT, OpeningSyncPayload::part,
            ByteBufCodecs.VAR_INT, OpeningSyncPayload::openness,
            OpeningSyncPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

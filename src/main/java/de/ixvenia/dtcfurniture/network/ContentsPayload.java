/*
 * Server -> client: the stacks shown in one opened part (slots from, from+1, ...), or, with shown
 * false and no stacks, that the part shows nothing any more.
 */
package de.ixvenia.dtcfurniture.network;

import de.ixvenia.dtcfurniture.DtcFurniture;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** Inhalt eines offenen Möbelteils. */
public record ContentsPayload(BlockPos pos, int part, boolean shown, int from, List<ItemStack> stacks)
        implements CustomPacketPayload {

    public static final Type<ContentsPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath(DtcFurniture.MODID, "contents"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ContentsPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, ContentsPayload::pos,
            ByteBufCodecs.VAR_INT, ContentsPayload::part,
            ByteBufCodecs.BOOL, ContentsPayload::shown,
            ByteBufCodecs.VAR_INT, ContentsPayload::from,
            ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list(64)), ContentsPayload::stacks,
            ContentsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

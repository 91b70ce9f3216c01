/*
 * Carries one compartment's item stacks from the server to the client and stores them in the
 * client-side contents cache when they arrive. The stream codec writes the position, the part
 * index as a var-int and the stack list, in the same order the record's canonical constructor
 * takes them.
 */
package de.ixvenia.dtcdecor.furniture;

import de.ixvenia.dtcdecor.DtcDecor;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** A holder's compartment contents, sent to players near it; an empty list clears the view. */
public record ContentsPayload(BlockPos pos, int part, List<ItemStack> stacks) implements CustomPacketPayload {
    public static final Type<ContentsPayload> TYPE = new Type<>(DtcDecor.id("contents"));
    /**
     * The list codec refuses more than 54 stacks. The optional stack codec lets empty slots
     * travel, so each stack keeps its slot index.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ContentsPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, ContentsPayload::pos,
            ByteBufCodecs.VAR_INT, ContentsPayload::part,
            ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list(54)), ContentsPayload::stacks,
            ContentsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(ContentsPayload payload, IPayloadContext ctx) {
        // The cache is filled as soon as the packet is handled; empty lists go through the same
        // call.
        ContentsCache.put(payload.pos, payload.part, payload.stacks);
    }
}

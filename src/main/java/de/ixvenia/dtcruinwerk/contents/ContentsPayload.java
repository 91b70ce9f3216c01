/*
 * Carries the item contents of one compartment from the server to the client, addressed by block
 * position and part index; the handler stores the list in ContentsCache under that position and
 * part. ContentsService sends an empty list to withdraw contents it had sent earlier.
 */
package de.ixvenia.dtcruinwerk.contents;

import de.ixvenia.dtcdecor.furniture.ContentsCache;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> Client: Fachinhalt liefern.
 */
public record ContentsPayload(BlockPos pos, int part, List<ItemStack> stacks)
        implements CustomPacketPayload {

    public static final Type<ContentsPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("b7_ruins", "contents"));

    /**
     * Writes the position, the part as a var-int and the stacks with the optional item-stack
     * codec, so empty slots keep their place in the list; the list is limited to 54 entries.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ContentsPayload> CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, ContentsPayload::pos,
                    ByteBufCodecs.VAR_INT, ContentsPayload::part,
                    ItemStack.OPTIONAL_STREAM_CODEC.apply(
                            ByteBufCodecs.list(54)),
                    ContentsPayload::stacks,
                    ContentsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ContentsPayload payload, IPayloadContext context) {
        // Runs for every payload, including the empty lists sent when a compartment closes or
        // becomes unreadable.
        ContentsCache.put(payload.pos, payload.part, payload.stacks);
    }
}

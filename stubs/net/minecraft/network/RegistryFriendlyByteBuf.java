// Stand-in for Minecraft's RegistryFriendlyByteBuf (host): the buffer that game payloads travel in.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) { super(source); }
}

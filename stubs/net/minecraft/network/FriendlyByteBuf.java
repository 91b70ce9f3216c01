// Stand-in for Minecraft's FriendlyByteBuf (host): writes and reads a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            source.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        source.writeByte(v);
    }

    public int readVarInt() {
        int v = 0, shift = 0;
        byte b;
        do {
            b = source.readByte();
            v |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 0x80) != 0);
        return v;
    }

    public void writeLong(long v) { source.writeLong(v); }

    public long readLong() { return source.readLong(); }

    public void writeFloat(float v) { source.writeFloat(v); }

    public float readFloat() { return source.readFloat(); }

    public void writeBoolean(boolean v) { source.writeBoolean(v); }

    public boolean readBoolean() { return source.readBoolean(); }

    public void writeByteArray(byte[] b) { writeVarInt(b.length); source.writeBytes(b); }

    public byte[] readByteArray() {
        // No size limit here, while Minecraft's readByteArray refuses a length above the readable
        // bytes.
        byte[] b = new byte[readVarInt()];
        source.readBytes(b);
        return b;
    }

    /**
     * No length limit here, while Minecraft's writeUtf refuses strings over 32767 characters.
     */
    public void writeUtf(String s) { writeByteArray(s.getBytes(java.nio.charset.StandardCharsets.UTF_8)); }

    public String readUtf() { return new String(readByteArray(), java.nio.charset.StandardCharsets.UTF_8); }

    public int readableBytes() { return source.readableBytes(); }
}

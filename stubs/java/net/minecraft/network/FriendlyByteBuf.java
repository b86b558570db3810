// Stand-in for Minecraft's FriendlyByteBuf (net.minecraft.network): a real netty heap buffer
// (starting with a copy of the source's readable bytes) with VarInt and string helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    /**
     * Writes go to the copy and never reach source, unlike Minecraft's, which wraps source.
     */
    public FriendlyByteBuf(ByteBuf source) {
        super(UnpooledByteBufAllocator.DEFAULT, Math.max(256, source.readableBytes()), Integer.MAX_VALUE);
        writeBytes(source, source.readerIndex(), source.readableBytes());
    }

    public int readVarInt() {
        return VarInt.read(this);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(this, value);
        return this;
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    /** Fails on a string longer than maxLength characters. */
    public String readUtf(int maxLength) {
        return Utf8String.read(this, maxLength);
    }

    public FriendlyByteBuf writeUtf(String s) {
        return writeUtf(s, MAX_STRING_LENGTH);
    }

    /** Fails if s is longer than maxLength characters. */
    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        Utf8String.write(this, s, maxLength);
        return this;
    }
}

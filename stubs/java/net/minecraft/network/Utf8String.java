// Stand-in for Minecraft's Utf8String (net.minecraft.network): VarInt byte length + UTF-8 bytes,
// limited to a number of characters as the game's is.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import java.nio.charset.StandardCharsets;

public final class Utf8String {
    private Utf8String() {}

    public static String read(ByteBuf buf, int maxLength) {
        int maxBytes = ByteBufUtil.utf8MaxBytes(maxLength);
        int len = VarInt.read(buf);
        // These checks throw IllegalStateException here, while Minecraft's throw netty's
        // DecoderException.
        if (len > maxBytes)
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + maxBytes + ")");
        if (len < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        if (len > buf.readableBytes())
            throw new IllegalStateException("Not enough bytes in buffer, expected " + len + ", but got " + buf.readableBytes());
        String s = buf.toString(buf.readerIndex(), len, StandardCharsets.UTF_8);
        buf.skipBytes(len);
        if (s.length() > maxLength)
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public static void write(ByteBuf buf, CharSequence s, int maxLength) {
        if (s.length() > maxLength)
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.toString().getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }
}

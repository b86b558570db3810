// Stand-in for Minecraft's ByteBufCodecs (net.minecraft.network.codec): basic stream codecs.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.Utf8String;
import net.minecraft.network.VarInt;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((b, v) -> VarInt.write(b, v), VarInt::read);
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of((b, v) -> b.writeBoolean(v), ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(FriendlyByteBuf.MAX_STRING_LENGTH);

    private ByteBufCodecs() {}

    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((b, s) -> Utf8String.write(b, s, maxLength), b -> Utf8String.read(b, maxLength));
    }

    /** A VarInt count then the elements; more than maxSize fails both ways. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> StreamCodec.of((b, list) -> {
            if (list.size() > maxSize)
                throw new IllegalArgumentException(list.size() + " elements exceeded max size of: " + maxSize);
            VarInt.write(b, list.size());
            for (V v : list) codec.encode(b, v);
        }, b -> {
            int n = VarInt.read(b);
            // Minecraft throws DecoderException for an oversized count, and EncoderException when
            // writing, where this stub throws IllegalStateException and IllegalArgumentException.
            if (n > maxSize) throw new IllegalStateException(n + " elements exceeded max size of: " + maxSize);
            List<V> out = new ArrayList<>(n);
            for (int i = 0; i < n; i++) out.add(codec.decode(b));
            return out;
        });
    }
}

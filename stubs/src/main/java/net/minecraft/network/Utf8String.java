// Stand-in for the game's class net.minecraft.network.Utf8String: length-prefixed UTF-8 strings on a ByteBuf.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

public class Utf8String {
    public static String read(ByteBuf buf, int maxLength) {
        int bytes = VarInt.read(buf);
        // Length and size failures throw IllegalStateException in this stub, where the game's
        // Utf8String throws Netty's DecoderException on read and EncoderException on write.
        if (bytes > maxLength * 3) throw new IllegalStateException("String too long: " + bytes + " bytes > " + maxLength * 3);
        if (bytes < 0) throw new IllegalStateException("Negative string length");
        if (bytes > buf.readableBytes()) throw new IllegalStateException("Not enough bytes for string: " + bytes);
        String s = buf.toString(buf.readerIndex(), bytes, StandardCharsets.UTF_8);
        buf.skipBytes(bytes);
        if (s.length() > maxLength) throw new IllegalStateException("String too long: " + s.length() + " > " + maxLength);
        return s;
    }

    public static void write(ByteBuf buf, CharSequence s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalStateException("String too long: " + s.length() + " > " + maxLength);
        byte[] b = s.toString().getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, b.length);
        buf.writeBytes(b);
    }
}

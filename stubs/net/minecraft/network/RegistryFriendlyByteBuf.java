// Stand-in for Minecraft's RegistryFriendlyByteBuf: strings and ints over a Netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf buf;

    public RegistryFriendlyByteBuf(ByteBuf buf, RegistryAccess registryAccess) {
        this.buf = buf;
    }

    public void writeUtf(String value) {
        writeUtf(value, MAX_STRING_LENGTH);
    }

    public void writeUtf(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The byte length is written as a four-byte int here, while Minecraft writes it as a
        // VarInt, so these bytes do not match the game's format.
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        byte[] bytes = new byte[buf.readInt()];
        buf.readBytes(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        return value;
    }

    public void writeInt(int value) {
        buf.writeInt(value);
    }

    public int readInt() {
        return buf.readInt();
    }
}

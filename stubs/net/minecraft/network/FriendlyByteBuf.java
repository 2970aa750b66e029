// Stand-in for the game (Minecraft).
package net.minecraft.network;

import java.util.Arrays;

/** A growable byte array with a read position; numbers are big-endian, var-ints use 7 bits a byte. */
public class FriendlyByteBuf {
    /**
     * A growable byte array replaces the game's Netty buffer, while ints, longs, floats and
     * doubles stay big-endian and var-ints and enums keep the game's layout.
     */
    private byte[] bytes;
    private int writeIndex;
    private int readIndex;

    public FriendlyByteBuf() {
        this(new byte[0]);
    }

    /** Wraps bytes written elsewhere, ready to be read from the start. */
    public FriendlyByteBuf(byte[] data) {
        this.bytes = data.clone();
        this.writeIndex = data.length;
    }

    /** Host hook: the bytes written so far. */
    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, writeIndex);
    }

    public int readableBytes() {
        return writeIndex - readIndex;
    }

    public FriendlyByteBuf writeByte(int value) {
        if (writeIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(16, bytes.length * 2));
        }
        bytes[writeIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readIndex >= writeIndex) {
            throw new IndexOutOfBoundsException("No bytes left to read");
        }
        return bytes[readIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            writeByte(value >>> shift);
        }
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (readByte() & 0xFF);
        }
        return value;
    }

    public FriendlyByteBuf writeLong(long value) {
        writeInt((int) (value >>> 32));
        return writeInt((int) value);
    }

    public long readLong() {
        return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
    }

    public FriendlyByteBuf writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public FriendlyByteBuf writeDouble(double value) {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    /** An enum is written as its ordinal. */
    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }
}

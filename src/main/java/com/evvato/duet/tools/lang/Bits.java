/*
 * Reads and writes primitives big-endian in a byte array at a given offset. The wider getters and
 * putters are built from the narrower ones, so short is the base of every multi-byte value, and
 * float and double travel as their raw bit patterns.
 */
package com.evvato.duet.tools.lang;

/**
 * Big-endian packing of primitive values into, and out of, a byte array at an offset.
 */
public class Bits {
    /**
     * Any non-zero byte reads as true, while putBoolean writes only 1 or 0.
     */
    public static boolean getBoolean(byte[] b, int off) { return b[off] != 0; }
    public static char getChar(byte[] b, int off) { return (char)getShort(b, off); }
    public static short getShort(byte[] b, int off) { return (short)(((b[off] & 0xFF) << 8) + (b[off + 1] & 0xFF)); }
    /**
     * The low half is masked to 0xFFFF so that its sign does not borrow from the high half: bytes
     * 00 01 FF FF give 0x0001FFFF rather than 0x0000FFFF.
     */
    public static int getInt(byte[] b, int off) { return (getShort(b, off) << 16) + (getShort(b, off + 2) & 0xFFFF); }
    public static long getLong(byte[] b, int off) { return ((long)getInt(b, off) << 32) + (getInt(b, off + 4) & 0xFFFFFFFFL); }
    public static float getFloat(byte[] b, int off) { return Float.intBitsToFloat(getInt(b, off)); }
    public static double getDouble(byte[] b, int off) { return Double.longBitsToDouble(getLong(b, off)); }

    public static void putBoolean(byte[] b, int off, boolean val) { b[off] = (byte)(val ? 1 : 0); }
    public static void putChar(byte[] b, int off, char val) { putShort(b, off, (short)val); }
    public static void putShort(byte[] b, int off, short val) { b[off] = (byte)(val >>> 8); b[off + 1] = (byte)val; }
    public static void putInt(byte[] b, int off, int val) { putShort(b, off, (short)(val >>> 16)); putShort(b, off + 2, (short)val); }
    public static void putLong(byte[] b, int off, long val) { putInt(b, off, (int)(val >>> 32)); putInt(b, off + 4, (int)val); }
    public static void putFloat(byte[] b, int off, float val) { putInt(b, off, Float.floatToIntBits(val)); }
    public static void putDouble(byte[] b, int off, double val) { putLong(b, off, Double.doubleToLongBits(val)); }
}

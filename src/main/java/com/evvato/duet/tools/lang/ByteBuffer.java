/*
 * Accumulates bytes in a growable in-memory stream and offers string-like reads, searches and
 * edits over them. All text conversion uses ISO-8859-1, which maps each byte 0–255 to the char of
 * the same value, so string indexes equal byte offsets and bytes round-trip without loss. Reads
 * copy the contents on each call, while delete, replace and substring rebuild them through a
 * StringBuffer.
 */
package com.evvato.duet.tools.lang;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ByteBuffer {
    private ByteArrayOutputStream stream;
    private String                digits;

    public ByteBuffer() {
        stream = new ByteArrayOutputStream();
        digits = "0123456789ABCDEF";
    }
    
    public ByteBuffer(int b) {
        this();
        append(b);
    }

    public ByteBuffer(byte[] d) {
        this();
        append(d);
    }

    public ByteBuffer(byte[] d,int offset,int size) {
        this();
        append(d, offset, size);
    }
    
    public ByteBuffer(String s) {
        this();
        append(s);
    }

    public ByteBuffer(char[] d) {
        this();
        append(d);
    }
    
    /**
     * ByteArrayOutputStream.write(int) keeps only the low 8 bits, so 0x141 is stored as 0x41 and
     * -1 as 0xFF.
     */
    public void append(int b) {
        stream.write(b);
    }
    
    public void append(byte[] data) {
        // The stream's write(byte[]) declares IOException, and any such failure is logged rather
        // than rethrown.
        try {
            stream.write(data);
        } catch (IOException e) {
            error("IOException thrown: " + e.getMessage());
        }
    }

    public void append(byte[] data,int offset,int size) {
        stream.write(data, offset, size);
    }
    
    /**
     * Chars above 0xFF have no ISO-8859-1 byte and are encoded as '?'.
     */
    public void append(String value) {
        append(value.getBytes(StandardCharsets.ISO_8859_1));
    }
    
    public void append(char[] value) {
        String s = new String(value);
        append(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    public byte[] toByteArray() {
        return stream.toByteArray();
    }

    public char[] toCharArray() {
        String s = stream.toString(StandardCharsets.ISO_8859_1);
        return s.toCharArray();
    }

    /**
     * Copies the whole stream to read one byte. A negative offset passes the check, and the array
     * access then throws instead.
     */
    public byte byteAt(int offset) {
        byte[] data = stream.toByteArray();
        if (offset < data.length) {
            return data[offset];
        }
        throw new IndexOutOfBoundsException();
    }

    /**
     * Masking yields 0–255, so byte -1 returns 255.
     */
    public int UByteAt(int offset) {
        byte[] data = stream.toByteArray();
        if (offset < data.length) {
            return data[offset] & 0xff;
        }
        throw new IndexOutOfBoundsException();
    }

    public char charAt(int offset) {
        String s = stream.toString(StandardCharsets.ISO_8859_1);
        if (offset < s.length()) {
            return s.charAt(offset);
        }
        throw new IndexOutOfBoundsException();
    }
    
    public String toString() {
        return stream.toString(StandardCharsets.ISO_8859_1);
    }

    /**
     * Writes two chars per byte, high nibble first. Masking after the shift drops sign extension:
     * byte 0xA5 is -91, -91 >> 4 is -6, and -6 & 0xf is 10 ('A'). Then 0xA5 & 0xf is 5, giving
     * "A5".
     */
    public String toHex() {
        byte[] data = stream.toByteArray();
        byte[] hex = new byte[data.length * 2];
        int j;
        
        for (int i = 0; i < data.length; i++) {
            j = (data[i] >> 4) & 0xf;
            hex[i * 2] = (byte) digits.charAt(j);
            j = data[i] & 0xf;
            hex[(i * 2) + 1] = (byte) digits.charAt(j);
        }
        return new String(hex);
    }

    public int length() {
    	return stream.size();
    }
    
    public void clear() {
        stream.reset();
    }
    
    public int indexof(int value) {
        return indexof(value, 0);
    }
    
    public int indexof(int value, int index) {
        // Empty contents return -1 without building a string. The value is matched as a char code,
        // so byte 0xE9 is found with 233 but never with its signed value -23.
        if (stream.size() > 0) {
            return stream.toString(StandardCharsets.ISO_8859_1).indexOf(value, index);
        }
        return -1;
    }

    public int indexof(byte[] value) {
        return indexof(value, 0);
    }
    
    public int indexof(byte[] value, int index) {
        if (stream.size() > 0) {
            return stream.toString(StandardCharsets.ISO_8859_1).indexOf(new String(value, StandardCharsets.ISO_8859_1), index);
        }
        return -1;
    }

    public int indexof(char[] value) {
        return indexof(value, 0);
    }
    
    public int indexof(char[] value, int index) {
        if (stream.size() > 0) {
            return stream.toString(StandardCharsets.ISO_8859_1).indexOf(new String(value), index);
        }
        return -1;
    }

    public int indexof(String value) {
        return indexof(value, 0);
    }
    
    public int indexof(String value, int index) {
        if (stream.size() > 0) {
            return stream.toString(StandardCharsets.ISO_8859_1).indexOf(value, index);
        }
        return -1;
    }

    public synchronized boolean startsWith(String prefix) {
        return stream.toString(StandardCharsets.ISO_8859_1).startsWith(prefix);
    }

    public synchronized boolean endsWith(String suffix) {
        return stream.toString(StandardCharsets.ISO_8859_1).endsWith(suffix);
    }
    
    public synchronized ByteBuffer delete() {
        return delete(0, stream.size());
    }

    public synchronized ByteBuffer delete(int end) {
        return delete(0, end);
    }

    public synchronized ByteBuffer delete(int start, int end) {
        // Editing before clear() means a bad start (negative, past the length, or past end) throws
        // StringIndexOutOfBoundsException with the contents untouched. An end past the length is
        // clamped. Example: "HELLO" with delete(1, 3) becomes "HLO".
        StringBuffer buffer = new StringBuffer(stream.toString(StandardCharsets.ISO_8859_1));

        buffer.delete(start, end);
        clear();
        if (buffer.length() > 0) {
            append(buffer.toString());
        }
        return this;
    }

    /**
     * Bytes in [start, end) give way to s, which may differ in length: "HELLO" with replace(1, 3,
     * "ABC" bytes) gives "HABCLO".
     */
    public synchronized ByteBuffer replace(int start, int end, byte[] s) {
        StringBuffer buffer = new StringBuffer(stream.toString(StandardCharsets.ISO_8859_1));

        buffer.replace(start, end, new String(s, StandardCharsets.ISO_8859_1));
        clear();
        if (buffer.length() > 0) {
            append(buffer.toString());
        }
        return this;
    }

    public synchronized ByteBuffer substring(int start) {
        return substring(start, stream.size());
    }
    
    /**
     * Returns a new buffer holding bytes [start, end) and leaves this buffer as it was.
     */
    public synchronized ByteBuffer substring(int start, int end) {
        StringBuffer buffer = new StringBuffer(stream.toString(StandardCharsets.ISO_8859_1));
        return new ByteBuffer(buffer.substring(start, end));
    }
    
    private void error(String msg) {
        Logger.error(this, msg);
    }
}

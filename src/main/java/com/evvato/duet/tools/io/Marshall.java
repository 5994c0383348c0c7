/*
 * Serializes the boxed primitive or string held by this reference into bytes and parses it back.
 * The bytes travel as characters of an ISO-8859-1 string inside an ObjectRef buffer. Encoding
 * appends to that string, while decoding always reads from its first character. Each scalar is an
 * optional one-byte type tag followed by a fixed-size payload from Bits; strings carry a tag plus
 * a length prefix instead. The Java type of the value currently held picks the layout in both
 * directions, so a decode target must first hold a value of the wanted type. Results are byte
 * counts, -1 for an unsupported or mismatched type, and -2 for a short or missing buffer.
 */
package com.evvato.duet.tools.io;

import com.evvato.duet.tools.lang.Bits;
import com.evvato.duet.tools.lang.ObjectRef;
import com.evvato.duet.tools.lang.ObjectType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class Marshall 
    extends ObjectRef
        implements IBinaryMarshall {
    /* True for the type bytes used as string and array headers */
    public static final boolean skipBinaryHeader(byte type) {
        // Exactly five tags give true, and in this package each of them is followed by a length or
        // count field after the tag byte.
        if ((TYPE_CHAR_ARRAY != type) &&
            (TYPE_WORD_ARRAY != type) &&
            (TYPE_DWORD_ARRAY != type) &&
            (TYPE_QWORD_ARRAY != type) &&
            (TYPE_LONG_CHAR_ARRAY != type))
            return false;
        return true;
    }

    /**
     * The runtime class of the stored value picks the wire layout later; a value of any class not
     * handled below makes binaryEncode return -1.
     */
    public Marshall(boolean value) { super(value); }
    public Marshall(byte value) { super(value); }
    public Marshall(char value) { super(value); }
    public Marshall(short value) { super(value); }
    public Marshall(int value) { super(value); }
    public Marshall(long value) { super(value); }
    public Marshall(float value) { super(value); }
    public Marshall(double value) { super(value); }
    public Marshall(String value)  { super(value); }
    public Marshall(Object value)  { super(value); }
    public Marshall(Object value, ObjectType refType)  { super(value, refType); }

    /**
     * Always writes the type tag, then advances rPos by the bytes appended; on failure rPos is
     * left unchanged and the negative code is returned. Example: an Integer at rPos 4 appends 5
     * bytes and leaves rPos at 9.
     */
    public int binaryEncode(ObjectRef buffer, ObjectRef rPos) {
        int ret = binaryEncode(buffer, false);
        if (ret > 0)
            rPos.valueOf(rPos.intValue() + ret);
        return ret;
    }
    
    /**
     * Builds the bytes in a local stream so the buffer is only extended on success. skipHeader
     * omits the tag, as for elements of an array that share one header; strings ignore it and
     * always get their own header.
     */
    public int binaryEncode(ObjectRef buffer, boolean skipHeader) {
        int ret = 0;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Object ref = this.getValue();
        // A null value fails before anything is appended.
        if (null == ref)
            return -1;
        // Strings take the narrow ISO-8859-1 form here; the wide form is only reached by calling
        // binaryEncodeString directly.
        if (ref instanceof String)
            return binaryEncodeString(buffer, false);
        else if (ref instanceof Boolean) {
            if (!skipHeader) {
                // Booleans share the one-byte TYPE_CHAR tag with bytes, so only the decoder's
                // target type tells them apart.
                stream.write(TYPE_CHAR);
                ++ret;
            }
            byte[] barray = new byte[1];
            Bits.putBoolean(barray, 0, booleanValue());
            stream.write(barray, 0, barray.length);
            ret+=barray.length;
        }
        else if (ref instanceof Byte) {
            if (!skipHeader) {
                stream.write(TYPE_CHAR);
                ++ret;
            }
            stream.write(byteValue());
            ++ret;
        }
        else if (ref instanceof Character) {
            if (!skipHeader) {
                stream.write(TYPE_WORD);
                ++ret;
            }
            byte[] barray = new byte[2];
            Bits.putChar(barray, 0, charValue());
            stream.write(barray, 0, barray.length);
            ret += barray.length;
        }
        else if (ref instanceof Short) {
            if (!skipHeader) {
                stream.write(TYPE_WORD);
                ++ret;
            }
            byte[] barray = new byte[2];
            Bits.putShort(barray, 0, shortValue());
            stream.write(barray, 0, barray.length);
            ret += barray.length;
        }
        else if (ref instanceof Integer) {
            if (!skipHeader) {
                stream.write(TYPE_DWORD);
                ++ret;
            }
            byte[] barray = new byte[4];
            // Example: Integer 1 with a header gives the TYPE_DWORD tag plus four payload bytes in
            // Bits.putInt order, so ret is 5.
            Bits.putInt(barray, 0, intValue());
            stream.write(barray, 0, barray.length);
            ret += barray.length;
        }
        else if (ref instanceof Long) {
            if (!skipHeader) {
                stream.write(TYPE_QWORD);
                ++ret;
            }
            byte[] barray = new byte[8];
            Bits.putLong(barray, 0, longValue());
            stream.write(barray, 0, barray.length);
            ret += barray.length;
        }
        else if (ref instanceof Float) {
            if (!skipHeader) {
                // Floats reuse the DWORD tag and doubles the QWORD tag, so a tag records only the
                // width, not integer versus floating point.
                stream.write(TYPE_DWORD);
                ++ret;
            }
            byte[] barray = new byte[4];
            Bits.putFloat(barray, 0, floatValue());
            stream.write(barray, 0, barray.length);
            ret += barray.length;
        }
        else if (ref instanceof Double) {
            if (!skipHeader) {
                stream.write(TYPE_QWORD);
                ++ret;
            }
            byte[] barray = new byte[8];
            Bits.putDouble(barray, 0, doubleValue());
            stream.write(barray, 0, barray.length);
            ret += barray.length;
        }
        else
            return -1;

        if (ret < 0)
            return ret;

        // ISO-8859-1 maps each byte 0-255 to one char, so the appended text is exactly ret chars
        // and turns back into the same bytes in the decoder.
        buffer.valueOf(buffer.stringValue() + stream.toString(StandardCharsets.ISO_8859_1));
        return ret;
    }
    
    /**
     * The tag is expected, and rPos moves by the bytes consumed only when the count is positive;
     * the 0 returned for a null value leaves rPos untouched.
     */
    public int binaryDecode(ObjectRef buffer, ObjectRef rPos) {
        int ret = binaryDecode(buffer, false);
        if (ret > 0)
            rPos.valueOf(rPos.intValue() + ret);
        return ret;
    }

    /**
     * The current Java type of the value, not the tag, decides what to read, and the decoded value
     * replaces it. Reading starts at the first char of buffer, so callers pass a buffer already
     * cut at the read position.
     */
    public int binaryDecode(ObjectRef buffer, boolean skipHeader) {
        int ret = 0;
        Object ref = this.getValue();
        // A null value reports 0 bytes consumed rather than an error code.
        if (null == ref)
            return ret;

        try {
            if ((null == ref) ||
                (null == buffer) ||
                (!ObjectType.STRING.equals(buffer.getType())))
                return -2;
            ByteArrayInputStream stream = new ByteArrayInputStream(buffer.stringValue().getBytes(StandardCharsets.ISO_8859_1));
            // dataType stays 0 when the tag is skipped, and 0 disables every tag check below.
            byte dataType = 0;
            if (!skipHeader) {
                dataType = (byte) stream.read();
                ++ret;
            }

            // binaryDecodeString reads again from the buffer start, tag included, and its own
            // count is returned instead of ret.
            if (ref instanceof String)
                return binaryDecodeString(buffer);
            else if (ref instanceof Boolean) {
                // A tag for another width gives -1, and too few bytes after it gives -2. Example:
                // an Integer target reading a TYPE_WORD tag returns -1 even if four bytes follow.
                if ((0 != dataType) &&
                    (TYPE_CHAR != dataType))
                    return -1;
                if (1 > stream.available())
                    return -2;
                byte[] barray = new byte[1];
                stream.read(barray, 0, barray.length);
                this.valueOf(Bits.getBoolean(barray, 0));
                ret += barray.length;
            }
            else if (ref instanceof Byte) {
                if ((0 != dataType) &&
                    (TYPE_CHAR != dataType))
                    return -1;
                if (1 > stream.available())
                    return -2;
                this.valueOf((byte)stream.read());
                ++ret;
            }
            else if (ref instanceof Character) {
                if ((0 != dataType) &&
                    (TYPE_WORD != dataType))
                    return -1;
                if (2 > stream.available())
                    return -2;
                byte[] barray = new byte[2];
                stream.read(barray, 0, barray.length);
                this.valueOf(Bits.getChar(barray, 0));
                ret += barray.length;
            }
            else if (ref instanceof Short) {
                if ((0 != dataType) &&
                    (TYPE_WORD != dataType))
                    return -1;
                if (2 > stream.available())
                    return -2;
                byte[] barray = new byte[2];
                stream.read(barray, 0, barray.length);
                this.valueOf(Bits.getShort(barray, 0));
                ret += barray.length;
            }
            else if (ref instanceof Integer) {
                if ((0 != dataType) &&
                    (TYPE_DWORD != dataType))
                    return -1;
                if (4 > stream.available())
                    return -2;
                byte[] barray = new byte[4];
                stream.read(barray, 0, barray.length);
                this.valueOf(Bits.getInt(barray, 0));
                ret += barray.length;
            }
            else if (ref instanceof Long) {
                if ((0 != dataType) &&
                    (TYPE_QWORD != dataType))
                    return -1;
                if (8 > stream.available())
                    return -2;
                byte[] barray = new byte[8];
                stream.read(barray, 0, barray.length);
                this.valueOf(Bits.getLong(barray, 0));
                ret += barray.length;
            }
            else if (ref instanceof Float) {
                if ((0 != dataType) &&
                    (TYPE_DWORD != dataType))
                    return -1;
                if (4 > stream.available())
                    return -2;
                byte[] barray = new byte[4];
                stream.read(barray, 0, barray.length);
                this.valueOf(Bits.getFloat(barray, 0));
                ret += barray.length;
            }
            else if (ref instanceof Double) {
                if ((0 != dataType) &&
                    (TYPE_QWORD != dataType))
                    return -1;
                if (8 > stream.available())
                    return -2;
                byte[] barray = new byte[8];
                stream.read(barray, 0, barray.length);
                this.valueOf(Bits.getDouble(barray, 0));
                ret += barray.length;
            }
            else 
                return -1;
        }
        catch (Exception e) {
            // Any exception thrown inside the try is reported as -1 instead of propagating.
            return -1;
        }

        // On success ret counts the tag byte, when one was read, plus the payload: 9 for a tagged
        // Double.
        return ret;
    }

    /**
     * Narrow mode writes ISO-8859-1, where String.getBytes turns chars above 255 into '?'; wide
     * mode writes UTF-16BE. Lengths count bytes, not chars.
     */
    public int binaryEncodeString(ObjectRef buffer, boolean wideChar) {
        int ret = 0;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Object ref = this.getValue();
        if (null == ref)
            return -1;
        if (ref instanceof String) {
            String refString = this.stringValue();
            int len = refString.length();
            try {
                byte[] ba1 = refString.getBytes("ISO-8859-1");
                if (!wideChar) {
                    // Up to 65535 bytes fit the 16-bit length, which is written high byte first.
                    // Example: "abc" gives the tag, 0x00, 0x03, 'a', 'b', 'c' and ret 6.
                    if (ba1.length < 0x10000) {
                        len= ba1.length;
                        stream.write(TYPE_CHAR_ARRAY);
                        stream.write((byte) (len >>  8));
                        stream.write((byte) len >>  0);
                        stream.write(ba1, 0, len);
                        ret = len + 3;
                    }
                    else {
                        // Longer strings switch to TYPE_LONG_CHAR_ARRAY with a four-byte length
                        // from Bits.putInt, so the header grows to 5 bytes.
                        len = ba1.length;
                        stream.write(TYPE_LONG_CHAR_ARRAY);
                        byte[] barray = new byte[4];
                        Bits.putInt(barray, 0, len);
                        stream.write(barray, 0, barray.length);
                        stream.write(ba1, 0, len);
                        ret = len + 5;
                    }
                } //(!wideChar)
                else { //UTF-16BE
                    try {
                        // Each UTF-16 unit takes two bytes, so "ab" gives a length field of 4 and
                        // ret 7.
                        byte[] ba2 = refString.getBytes("UTF-16BE");
                        if (ba2.length < 0x10000) {
                            len= ba2.length;
                            stream.write(TYPE_WORD_ARRAY);
                            stream.write((byte) (len >>  8));
                            stream.write((byte) len >>  0);
                            stream.write(ba2, 0, len);
                            ret = len + 3;
                        }
                        else {
                            // No long wide form exists, so 65536 or more UTF-16 bytes fail with
                            // nothing appended.
                            return -1;
                        }                        
                    }
                    catch (UnsupportedEncodingException e) {
                        ret = -1;
                    }
                }
            }
            catch (UnsupportedEncodingException e) {
                ret = -1;
            }
        } //if (ref instanceof String) { 
        else
            return -1;

        if (ret < 0)
            return ret;

        // Reached only with a non-negative ret, so any failure leaves the buffer as it was.
        buffer.valueOf(buffer.stringValue() + stream.toString(StandardCharsets.ISO_8859_1));
        return ret;
    }

    /**
     * Reads the tag at the buffer start, then the length prefix that tag implies, and replaces
     * this value with the decoded text. A header is always expected. Returns header plus data
     * bytes, or 0 when the current value is not a String.
     */
    public int binaryDecodeString(ObjectRef buffer) {
        int ret = 0;
        Object ref = this.getValue();
        if ((null == ref) ||
            (!(ref instanceof String))) {
            return ret;
        }

        ByteArrayInputStream stream = new ByteArrayInputStream(buffer.stringValue().getBytes(StandardCharsets.ISO_8859_1));
        byte dataType = (byte) stream.read();
        switch (dataType) {
            case TYPE_CHAR_ARRAY: {
                // Both length bytes must be present before they are combined high byte first:
                // 0x01, 0x02 gives 258.
                if (2 > stream.available())
                    return -2;
                int len = stream.read();
                len = (len << 8) + stream.read();
                int bytes = len;
                // A declared length longer than what remains gives -2 and leaves the value
                // unchanged.
                if (bytes > stream.available())
                    return -2;
                byte[] data = new byte[bytes];
                bytes = stream.read(data, 0, bytes);
                ret = bytes + 3;
                if (ref instanceof String) { 
                    try {
                        this.valueOf(new String(data, "ISO-8859-1"));
                    }
                    catch (UnsupportedEncodingException e) {
                        ret = -1;
                    }
                }
                else {
                    ret = -1;
                }
                break;
            }
            // The length counts bytes, two per UTF-16 unit, as the wide encoder writes it.
            case TYPE_WORD_ARRAY: {
                if (2 > stream.available())
                    return -2;
                int len = stream.read();
                len = (len << 8) + stream.read();
                int bytes = len;
                if (bytes > stream.available())
                    return -2;
                byte[] data = new byte[bytes];
                bytes = stream.read(data, 0, bytes);
                ret = bytes + 3;
                if (ref instanceof String) { 
                    try {
                        this.valueOf(new String(data, "UTF-16BE"));
                    }
                    catch (UnsupportedEncodingException e) {
                        ret = -1;
                    }
                }
                else {
                    ret = -1;
                }
                break;
            }
            case TYPE_LONG_CHAR_ARRAY: {
            if (4 > stream.available())
                return -2;
            byte[] barray = new byte[4];
            stream.read(barray, 0, barray.length);
            // The four-byte length is read with Bits.getInt to match Bits.putInt in the encoder;
            // ret is that length plus 5.
            int bytes = Bits.getInt(barray, 0);
            if (bytes > stream.available())
                return -2;
            byte[] data = new byte[bytes];
            bytes = stream.read(data, 0, bytes);
            ret = bytes + barray.length + 1;
            if (ref instanceof String) { 
                try {
                    this.valueOf(new String(data, "ISO-8859-1"));
                }
                catch (UnsupportedEncodingException e) {
                    ret = -1;
                }
            }
            else {
                ret = -1;
            }
                break;
            }
            // On an empty buffer read() returns -1, which lands here and gives -2 like other short
            // input; any other unknown tag gives -1.
            default:
                // no data at all, or not a string header
                return (0 == buffer.stringValue().length()) ? -2 : -1;
        }

        return ret;
    }
}

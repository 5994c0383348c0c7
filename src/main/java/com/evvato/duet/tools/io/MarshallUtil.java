/*
 * Places marshalled values at an explicit byte position inside a shared ISO-8859-1 string buffer,
 * both for single values and for arrays whose header is chosen from the first element. rPos is
 * both input and output: each call works at it and then advances it, so repeated calls on one
 * buffer and rPos lay values end to end. Values implementing IStruct delegate to their own
 * encoding with the same buffer and position. Arrays carry one header holding the element count,
 * after which scalar elements go without their own tags. Non-struct values report 0 on success or
 * a negative Marshall code, and the Length variants measure size by encoding into a scratch
 * buffer.
 */
package com.evvato.duet.tools.io;

import com.evvato.duet.tools.lang.ObjectRef;
import com.evvato.duet.tools.lang.ObjectType;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class MarshallUtil {
    /**
     * At a positive pos the value is appended with bSkipHeader honoured and rPos set to pos plus
     * the bytes written. At pos 0 or below it goes through Marshall's rPos wrapper, which always
     * writes the tag. Positive counts become 0, negatives pass through.
     */
    private static final int VariableToString(Marshall encode, ObjectRef rBuffer, ObjectRef rPos, boolean bSkipHeader) {
        int ret = 0;
        int pos = 0;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        pos = rPos.toInt();
        if (pos > 0) {
            String str = rBuffer.toString();
            // Zero bytes pad a buffer shorter than pos. Example: a 2-char buffer with pos 5 gets
            // three 0x00 chars.
            if (str.length() < pos) {
                // fill the gap up to the position
                byte ba[] = new byte[pos - str.length()];
                stream.write(ba,0,ba.length);
                rBuffer.valueOf(str + stream.toString(StandardCharsets.ISO_8859_1));
            }
            Object obj = encode.getValue();
            if (obj instanceof IStruct) {
                ret = ((IStruct) obj).binaryEncode(rBuffer, rPos);
            }
            else {
                // Marshall appends at the buffer end, which equals pos only when the buffer was
                // exactly pos long after any padding.
                ret = encode.binaryEncode(rBuffer, bSkipHeader);
                if (ret > 0) {
                    rPos.valueOf(pos+ret);
                    ret = 0;
                }
            }
        }
        else {
            Object obj = encode.getValue();
            if (obj instanceof IStruct) {
                ret = ((IStruct) obj).binaryEncode(rBuffer, rPos);
            }
            else {
                ret = encode.binaryEncode(rBuffer, rPos);
                if (ret > 0)
                    ret = 0;
            }
        }
        return ret;
    }

    public static final int VariableToString(Marshall encode, ObjectRef rBuffer, ObjectRef rPos) {
        return VariableToString(encode, rBuffer, rPos, false);
    }

    /**
     * Writes the array header once, before the first element, then each element with the skip flag
     * set. Example: three Integers add TYPE_DWORD_ARRAY, 0x00, 0x03 and 12 payload bytes, moving
     * rPos by 15. An empty array writes nothing and returns 0.
     */
    public static final int VariableToString(Marshall[] encodeArray, ObjectRef rBuffer, ObjectRef rPos) {
        int ret = 0;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (int i=0; i < encodeArray.length; i++) {
            if (i == 0) {
                int len = encodeArray.length;
                // String and object elements get TYPE_ARRAY with a four-byte big-endian count;
                // each String still writes its own tag and length, because Marshall ignores the
                // skip flag for strings.
                if (ObjectType.STRING.equals(encodeArray[i].getType()) ||
                    ObjectType.OBJECT.equals(encodeArray[i].getType())) {
                    stream.write(IBinaryMarshall.TYPE_ARRAY);
                    stream.write((byte) (len >> 24));
                    stream.write((byte) (len >> 16));
                    stream.write((byte) (len >>  8));
                    stream.write((byte) (len >>  0));
                    rPos.valueOf(rPos.toInt() + 5);
                }
                else {
                    // Scalar arrays get the array tag for the first element's width and a two-byte
                    // count, so only the low 16 bits of the length are kept.
                    if (ObjectType.BOOL.equals(encodeArray[i].getType()))
                        stream.write(IBinaryMarshall.TYPE_CHAR_ARRAY);
                    else if (ObjectType.BYTE.equals(encodeArray[i].getType()))
                        stream.write(IBinaryMarshall.TYPE_CHAR_ARRAY);
                    else if (ObjectType.CHAR.equals(encodeArray[i].getType()))
                        stream.write(IBinaryMarshall.TYPE_WORD_ARRAY);
                    else if (ObjectType.SHORT.equals(encodeArray[i].getType()))
                        stream.write(IBinaryMarshall.TYPE_WORD_ARRAY);
                    else if (ObjectType.INTEGER.equals(encodeArray[i].getType()))
                        stream.write(IBinaryMarshall.TYPE_DWORD_ARRAY);
                    else if (ObjectType.LONG.equals(encodeArray[i].getType()))
                        stream.write(IBinaryMarshall.TYPE_QWORD_ARRAY);
                    else if (ObjectType.FLOAT.equals(encodeArray[i].getType()))
                        stream.write(IBinaryMarshall.TYPE_DWORD_ARRAY);
                    else if (ObjectType.DOUBLE.equals(encodeArray[i].getType()))
                        stream.write(IBinaryMarshall.TYPE_QWORD_ARRAY);
                    stream.write((byte) (len >>  8));
                    stream.write((byte) (len >>  0));
                    rPos.valueOf(rPos.toInt() + 3);
                }
                // The header is appended at the buffer end while rPos has already moved past it,
                // so the two agree only when rPos started at the buffer length.
                rBuffer.valueOf(rBuffer.toString() + stream.toString(StandardCharsets.ISO_8859_1));
            } //if (i == 0)
            // Stops at the first failing element, leaving earlier elements in the buffer.
            ret = VariableToString(encodeArray[i], rBuffer, rPos, true);
            if (ret < 0)
                break;
        }
        return ret;
    }

    /**
     * At a positive pos the buffer tail from pos is decoded as its own string, because Marshall
     * reads from the start, and rPos then moves by the bytes consumed. At pos 0 or below the whole
     * buffer is read, tag included, through Marshall's rPos wrapper.
     */
    private static final int StringToVariable(Marshall decode, ObjectRef rBuffer, ObjectRef rPos, boolean bSkipHeader) {
        int ret = 0;
        int pos = rPos.toInt();
        if (pos > 0) {
            String str = rBuffer.toString();
            ObjectRef rTempBuffer = new ObjectRef(str.substring(pos, str.length()));
            Object obj = decode.getValue();
            if (obj instanceof IStruct) {
                // IStruct values get the full buffer and rPos and handle the position themselves.
                ret = ((IStruct) obj).binaryDecode(rBuffer, rPos);
            }
            else {
            ret = decode.binaryDecode(rTempBuffer, bSkipHeader);
            if (ret > 0) {
                rPos.valueOf(pos+ret);
                ret = 0;
            }
            }
        }
        else {
            Object obj = decode.getValue();
            if (obj instanceof IStruct) {
                ret = ((IStruct) obj).binaryDecode(rBuffer, rPos);
            }
            else {
                ret = decode.binaryDecode(rBuffer, rPos);
                if (ret > 0)
                    ret = 0;
            }
        }
        return ret;
    }

    public static final int StringToVariable(Marshall decode, ObjectRef rBuffer, ObjectRef rPos) {
        return StringToVariable(decode, rBuffer, rPos, false);
    }

    /**
     * Reads the array header at rPos in the 5-byte or 3-byte form, chosen from the first element's
     * type as the encoder does; the tag byte is not checked. A buffer too short for the header
     * makes substring throw StringIndexOutOfBoundsException.
     */
    public static final int StringToVariable(Marshall[] decodeArray, ObjectRef rBuffer, ObjectRef rPos) {
        int ret = 0;
        int len = 0;
        String str = "";
        if (decodeArray.length > 0) {
            str = rBuffer.toString();
            if (ObjectType.STRING.equals(decodeArray[0].getType()) ||
                ObjectType.OBJECT.equals(decodeArray[0].getType())) {
                byte[] header = str.substring(rPos.toInt(), rPos.toInt() + 5).getBytes(StandardCharsets.ISO_8859_1);
                len = 0 +
                    ((header[1] & 0xFF) << 24) +
                    ((header[2] & 0xFF) << 16) +
                    ((header[3] & 0xFF) <<  8) +
                    ((header[4] & 0xFF) <<  0);
                rPos.valueOf(rPos.toInt() + 5);
            }
            else {
                byte[] header = str.substring(rPos.toInt(), rPos.toInt() + 3).getBytes(StandardCharsets.ISO_8859_1);
                len = 0 +
                    ((header[1] & 0xFF) << 8) +
                    ((header[2] & 0xFF) << 0);
                rPos.valueOf(rPos.toInt() + 3);
            }
        }
        else {
            return ret;
        }
        // Decodes no more elements than both the header count and the array length allow; any
        // extra encoded elements stay unread, with rPos in front of them.
        for (int x=0; x < len && x < decodeArray.length; x++) {
            ret = StringToVariable(decodeArray[x], rBuffer, rPos, true);
            if (ret < 0)
                break;
        }
        return ret;
    }

    /**
     * Encodes into an empty scratch buffer from position 0, so the final rPos is the encoded size:
     * 9 for a Long, 6 for "abc". Any failure gives 0.
     */
    public static final int LengthVariableToString(Marshall encode) {
        int length = 0;
        ObjectRef buffer = new ObjectRef("");
        ObjectRef rPos = new ObjectRef(0);
        if (VariableToString(encode, buffer, rPos) == 0)
            length = rPos.toInt();
        return length;
    }

    /**
     * The array header is included, so three Integers measure 15.
     */
    public static final int LengthVariableToString(Marshall[] encodeArray) {
        int length = 0;
        ObjectRef buffer = new ObjectRef("");
        ObjectRef rPos = new ObjectRef(0);
        if (VariableToString(encodeArray, buffer, rPos) == 0)
            length = rPos.toInt();
        return length;
    }
}

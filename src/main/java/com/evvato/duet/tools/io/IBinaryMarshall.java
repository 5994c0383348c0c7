package com.evvato.duet.tools.io;

import com.evvato.duet.tools.lang.ObjectRef;

/**
 * The IBinaryMarshall interface allows data objects or IStruct definitions
 * to be encoded or decoded to a byte buffer using the Duet Binary Marshalling
 * algorithm. This will allow object data to be serialized to a plain byte format
 * to read or write to a file or into the IP stream.
 * 
 */
public interface IBinaryMarshall
{
	/** Return values for binaryDecode API */
	public static final int STV_DECODE_OK = 0;
	/**
	 * Decode failures are negative; STV_DECODE_EOS is positive, so test against STV_DECODE_OK, not
	 * the sign.
	 */
	public static final int STV_DECODE_VARIABLE_MISMATCH = -1;
	public static final int STV_DECODE_DATA_INCOMPLETE = -2;
	public static final int STV_DECODE_DATA_TOO_SMALL = -3;
	public static final int STV_DECODE_OBJECT_TOO_SMALL = -4;
	public static final int STV_DECODE_EOS = 100;
	
	/** Return values for binaryEncode API */
	public static final int STV_ENCODE_OK = 0;
	/**
	 * Encode codes reuse the decode numbers, so a result only has meaning alongside the call that
	 * produced it.
	 */
	public static final int STV_ENCODE_VARIABLE_UNKNOWN = -1;
	public static final int STV_ENCODE_BUFFER_TOO_SMALL = -2;
	
	/**
	 * Binary data types
	 */
	public static final byte TYPE_CHAR = (byte)0xe1;
	/**
	 * Tags run consecutively from 0xe1 to 0xed. As Java bytes they are negative: TYPE_CHAR is -31.
	 */
	public static final byte TYPE_WORD = (byte)0xe2;
	public static final byte TYPE_DWORD = (byte)0xe3;
	public static final byte TYPE_QWORD = (byte)0xe4;
	public static final byte TYPE_CHAR_ARRAY = (byte)0xe5;
	public static final byte TYPE_WORD_ARRAY = (byte)0xe6;
	public static final byte TYPE_DWORD_ARRAY = (byte)0xe7;
	public static final byte TYPE_QWORD_ARRAY = (byte)0xe8;
	public static final byte TYPE_LONG_CHAR_ARRAY = (byte)0xe9;
	public static final byte TYPE_STRUCT_START = (byte)0xea;
	public static final byte TYPE_STRUCT_END = (byte)0xeb;
	public static final byte TYPE_ARRAY = (byte)0xec;
	public static final byte TYPE_SKIP = (byte)0xed;
	
	/**
	 * Byte widths of the scalar types, in the same order as TYPE_CHAR through TYPE_QWORD.
	 */
	public static final byte SIZE_CHAR = 1;
	public static final byte SIZE_WORD = 2;
	public static final byte SIZE_DWORD = 4;
	public static final byte SIZE_QWORD = 8;
	
	/**
	 * Decodes an encoded bytes into the object or N-dimensional type. 
	 * 
	 * @param buff buff reference to the encoded bytes to be decoded into the object
	 * @param object reference to the implementor of IBinaryMarshall
	 * @return int return code
	 */
	public int binaryDecode(ObjectRef buff, ObjectRef object);
	
	/**
	 * Encode an object or N-dimensional type into a byte array which can be written to a file
	 * 
	 * @param object reference to the implementor of IBinaryMarshall
	 * @param buff reference to a byte array buffer
	 * @return int return code
	 */
	public int binaryEncode(ObjectRef object, ObjectRef buff);
}

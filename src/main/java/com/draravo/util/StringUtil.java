package com.draravo.util;

import com.evvato.duet.tools.lang.ObjectRef;

import java.util.StringTokenizer;
import java.util.Vector;

public class StringUtil {
   private static final String digits = "0123456789ABCDEF";		// hex chars

   /**
    * Convert a given string, data, into an array of strings.
    * The string is delimeted at any of the characters in delim.
    */ 
   public final static String[] parse(String data, String delim) {
	   // StringTokenizer skips empty tokens, so "a,,b" with "," gives {"a","b"}. countTokens()
	   // sizes the array before any token is taken.
	   StringTokenizer tokenizer = new StringTokenizer(data, delim);
	   String value[] = new String[tokenizer.countTokens()];
       int count = 0;
       while (tokenizer.hasMoreTokens()) {
    	   value[count++] = tokenizer.nextToken();
       }
       return value;
   }

   /**
    * It returns an array of byte strings by splitting up a given string
    * where the array size is variable. That is, the array contains
    * as many byte strings as found in the given string.
    */
	public static final String[] Split(String source,String delim) {
		// Unlike parse, empty tokens are kept: "a,,b" gives {"a","","b"}, "a," gives {"a",""}, and
		// an empty source gives an empty array.
		Vector tokens = new Vector();
		int len = source.length();

		if(len > 0) {
			StringBuffer tokenbuf = new StringBuffer();
			for(int c=0;c < len;c++) {
				char ch = source.charAt(c);
				boolean isDelim = (delim.indexOf(ch) != -1);
				boolean isLastChar = (c == len-1);

				if(isDelim || isLastChar) {
					// A last character that is not a delimiter ends the final token, so it is
					// appended before that token is stored.
					if(isLastChar && !isDelim) tokenbuf.append(ch);
					tokens.add(tokenbuf.toString());
					tokenbuf = new StringBuffer();
					if( isLastChar && isDelim)
						tokens.add(new String()); //add empty string
				}
				else {
					tokenbuf.append(ch);
				}
			} //end loop
		}

		String[] strTokens = new String[tokens.size()];
		tokens.toArray(strTokens); //convert to array
		return strTokens;
	}

	public static final String[] Split(String source,char delim) {
		return Split(source,new String(new char[] {delim}));
	}

	public static final String[] Split(String source,char[] delim) {
		return Split(source,new String(delim));
	}

	public static final String[] Split(String source,byte delim) {
		return Split(source,new String(new char[] {(char)delim}));
	}

	/*
	 * Replace occurrence of a pattern in a given string
	 */
	public static final String ReplaceString(String str,String pattern,String replace) {
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();

		// an empty pattern is found nowhere
		while (pattern.length() > 0 && (e = str.indexOf(pattern, s)) >= 0) {
			result.append(str.substring(s, e));
			result.append(replace);
			// Scanning resumes after the match, so replacement text is never rescanned and matches
			// do not overlap: "aaa" with pattern "aa" is replaced once.
			s = e+pattern.length();
		}
		result.append(str.substring(s));
		return result.toString();
	}

	public static final String replace(String str,char pattern,String replace) {
		return ReplaceString(str, String.valueOf(pattern), replace);
	}

	public static final String replace(String str,String pattern,String replace) {
		return ReplaceString(str, pattern, replace);
	}

	/*
	 * Keeps only the digits and '<' characters of the given string
	 */
	public static final String GetDigitsFromAction(String str)
	{
		StringBuffer result = new StringBuffer();
		char c;

		for(int n=0; n<str.length(); n++)
		{
			c = str.charAt( n );
			if( (c >= '0') && (c<='9') )
				result.append( c );
			else if( c == '<' )
				result.append( c );
		}

		return result.toString();
	}

	/**
	 * GetDigits
	 * @param str String
	 * @return String
	 */
	public static final String GetDigits(String str)
	{
		StringBuffer result = new StringBuffer();
		char c;

		for(int n=0; n<str.length(); n++)
		{
			c = str.charAt( n );
			if( (c >= '0') && (c<='9') )
				result.append( c );
		}

		return result.toString();
	}

	public static final String ReplaceStringFirst(String str,String pattern,String replace) {
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();

		// An empty pattern matches at index 0, so replace is put in front of str.
		if ((e = str.indexOf(pattern, s)) >= 0) {
			result.append(str.substring(s, e));
			result.append(replace);
			s = e+pattern.length();
		}
		result.append(str.substring(s));
		return result.toString();
	}

	public static final String RemoveStringAll(String str,String pattern) {
		return ReplaceString(str, pattern, "");
	}

	public static final String RemoveString(String str,String pattern) {
		return RemoveString(str, pattern, 0);
	}

	public static final String RemoveString(ObjectRef rStr,String pattern) {
		return RemoveString(rStr, pattern,0);
	}

	public static final String RemoveString(String str,String pattern, int start)
	{
		return RemoveString(new ObjectRef(str), pattern, start);
	}

   /**
    * Removes only the NEXT occurrence following "start"	offset of "pattern" from the given string.
    */
	public static final String RemoveString(ObjectRef rStr,String pattern, int start)
	{
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();
		s = start;

		// Returns the text between start and the match, and leaves in rStr only what follows the
		// match. With no match it returns "" and rStr is unchanged.
		if ((e = rStr.toString().indexOf(pattern, s)) >= 0)
		{
			result.append( rStr.toString().substring(s, e));
			s = e+pattern.length();
			rStr.valueOf( rStr.toString().substring(s) );
		}
		return result.toString();
	}

	public static final String RemoveString(ObjectRef rStr, int count)
	{
		// count must be 0..length, or substring throws. The first count chars are returned and the
		// rest stays in rStr.
		String result = rStr.toString().substring(0,count);
	    rStr.valueOf( rStr.toString().substring(count) );
		return result;
	}

	public static final String RemoveString(String str, int count)
	{
		ObjectRef ref = new ObjectRef( str );
		StringUtil.RemoveString(ref, count);

		// Returns what is left after the first count chars, not the removed part.
		return ref.toString();
	}

   /**
    * writeBytes
    * @param buf byte[]
    * @param off int
    * @param len int
    * @return byte[]
    */
    public static final byte[] writeBytes(byte[] buf,int off,int len) {
        byte[] bArray = null;

        // len is an end index, not a length: off 2 and len 5 copy buf[2..4], giving 3 bytes.
        // Returns null when len <= 0 or off >= len.
        if (len > 0 && off<len) {
            bArray = new byte[len-off];
            for (int i=off;i<len;i++) {
				bArray[i-off] = buf[i];
            }
            return( bArray );
        } else {
            return( bArray );
        }
    }

	public static final String toAsciiHexString(byte[] bArr) {
         // each byte in bArr is converted two char of bytes: (0x2B) -> ("2B")

        byte[] tempArr = new byte[2*bArr.length];

        for (int i=0; i<bArr.length; i++) {
            // The mask drops sign extension: for (byte)0xAB, >>4 gives -6, and masking gives 0xA,
            // so the byte becomes "AB".
            int dig1 = (bArr[i]>>4) & 0x0f;
            int dig2 = bArr[i] & 0x0f;
            tempArr[2*i]   = (byte)digits.charAt(dig1);
            tempArr[2*i+1] = (byte)digits.charAt(dig2);
        }
		return new String(tempArr);
	}

	/**
	 * GetBufferString
	 * @param rbuffer ObjectRef
	 * @param count int
	 * @return String
	 */
	public static final String GetBufferString( ObjectRef rbuffer, int count )
	{
		return RemoveString(rbuffer, count);
	}

	/**
	 * 	GetBufferChar
	 * @param rbuffer ObjectRef
	 * @return char
	 */
	public static final char GetBufferChar( ObjectRef rbuffer )
	{
		// An empty buffer yields char 0 and stays unchanged.
		char c=0;
		String str = rbuffer.toString();

		if( str.length() > 0 )
		{
			c = str.charAt( 0 );
			if( str.length() > 1 )
				rbuffer.valueOf( str.substring(1,str.length()) ) ;
			else
				rbuffer.valueOf( "" );
		}

		return c;
	}

	/**
	 * 	LeftString
	 * @param str String
	 * @param count int
	 * @return String
	 */
    public static final String LeftString( String str, int count )
    {
	   return str.substring(0,count);
    }

	/**
	 * 	RightString
	 * @param str String
	 * @param count int
	 * @return String
	 */
    public static final String RightString( String str, int count )
    {
		int len = str.length()-count;
		// A count longer than the string returns the whole string: ("abc", 5) gives "abc".
		if( len < 0 )
			len = 0;
	   return str.substring(len);
    }

	/**
	 * 	MidString
	 * @param str String
	 * @param start int
	 * @param count int
	 * @return String
	 */
    public static final String MidString(String str, int start, int count)
    {
	   return str.substring(start,start+count);
    }

	/**
	 * 	FindString
	 * @param str String
	 * @param pattern String
	 * @param start int
	 * @return int
	 */
    public static final int FindString( String str, String pattern ,int start )
    {
	   return str.indexOf(pattern,start);
    }

}

/*
 * Converts between hexadecimal text and integers or chars. Invalid input yields Integer.MIN_VALUE
 * or a zero char, and the two-digit converters also print an error to standard output.
 */
package com.draravo.util;

public class HexUtil
{	public HexUtil()
	{
	}
	/**
	* Converts a hexadecimal (1234ABCD) string to a 32 bit integer.	<br>
	*/	
	public static final int hextoi(String hex)
	{
	char[] HexMap = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
	String szStr		= hex.toUpperCase();
	int		MAX_CHARS	= HexMap.length;
	// The starting MIN_VALUE is lost at the first digit, since 0x80000000 shifted left by 4 is 0;
	// it is returned only when no digit is read. Example "1F": 0|1 = 1, then 16|15 = 31.
	int		nResult = Integer.MIN_VALUE;
	boolean	bFound	= false;
	if (szStr != null	&& szStr.length() >= 1)
	{
		for(int i=0; i<szStr.length(); i++)
		{	bFound= false;
			for(int j=0; j < MAX_CHARS; j++)
			{	if (szStr.charAt(i) == HexMap[j])
				{	nResult <<= 4;
					nResult |= j;
					bFound	=	true;
					break;
				}
			}
			// Parsing stops at the first non-hex char and returns the digits read so far, so "1G2"
			// gives 1; past eight digits the earliest ones shift out.
			if (!bFound)
			{	break;
			}
		}
	}
	return nResult;
	}
	/**
	* Converts a 32 bit integer to the equivalent hexadecimal string.	<br>
	*/
	public static final String itohex(int value)
	{	String str	= "";
		try
		{	str	= Integer.toHexString(value);
		}
		catch (Exception e)
		{	
		}
		return str;
	}
	/** This converts two hex digit characters, given as bytes, to their equivalent int.
	*/
	public static int HEXTOI(byte cZa, byte cZb)
	{
		// Only '0'-'9' (0x30-0x39) and 'A'-'F' (0x41-0x46) pass; lowercase digits are rejected
		// here.
		if ((cZa >= 0x30 && cZa <= 0x46) && (cZa <= 0x39 || cZa>=0x41 ))
		if ((cZb >= 0x30 && cZb <= 0x46) && (cZb <= 0x39 || cZb>=0x41 ))
		{
			// E.g. 'A','5': a=10, b=5, so the result is 10*16+5 = 165.
			int a	= (cZa<0x40)?cZa-(byte)0x30:cZa-(byte)0x41+10;
			int b	= (cZb<0x40)?cZb-(byte)0x30:cZb-(byte)0x41+10;
			return ((a<<4)+b);
		}
		else
		{
		error("Second parameter was invalid (number range should be 048-057, 065-070. You entered: "+cZb);
		return Integer.MIN_VALUE;
		}
		else
		{
		error("First parameter was invalid (number range should be 048-057, 065-070. You entered: "+cZa);
		return Integer.MIN_VALUE;
		}
	}
	public static int HEXTOI(char cZa, char cZb)
	{
		// Uppercasing first lets lowercase digits through, unlike the byte overload.
		cZa	= Character.toUpperCase(cZa);
		cZb	= Character.toUpperCase(cZb);
		if (((byte)cZa >= 0x30 && (byte)cZa <= 0x46) && ((byte)cZa <= 0x39 || (byte)cZa>=0x41 ))
		if (((byte)cZb >= 0x30 && (byte)cZb <= 0x46) && ((byte)cZb <= 0x39 || (byte)cZb>=0x41 ))
		{
			int a	= ((byte)cZa<0x40)?(byte)cZa-0x30:(byte)cZa-0x41+10;
			int b	= ((byte)cZb<0x40)?(byte)cZb-0x30:(byte)cZb-0x41+10;
			return ((a<<4)+b);
		}
		else
		{
		error("First parameter was invalid (number range should be '1'-'9', 'A'-'F'. You entered: "+cZb);
		return Integer.MIN_VALUE;
		}
		else
		{
		error("First parameter was invalid (number range should be '1'-'9', 'A'-'F'. You entered: "+cZa);
		return Integer.MIN_VALUE;
		}
	}
	
	/** This converts two hex digit characters, given as bytes, to the character with that value.
	*/
	public static char HEXTOA(byte cZa, byte cZb)
	{
		if ((cZa >= 0x30 && cZa <= 0x46) && (cZa <= 0x39 || cZa>=0x41 ))
		if ((cZb >= 0x30 && cZb <= 0x46) && (cZb <= 0x39 || cZb>=0x41 ))
		{
			cZa	= (byte)((cZa<0x40)?cZa-0x30:cZa-0x41+10);
			cZb	= (byte)((cZb<0x40)?cZb-0x30:cZb-0x41+10);
			// E.g. '4','1' give char 0x41; an invalid digit returns char 0, the same result as
			// "00".
			return (char)((cZa<<4)+cZb);
		}
		else
		{
		error("Second parameter was invalid (number range should be 048-057, 065-070. You entered: "+cZb);
		return 0x00;
		}
		else
		{
		error("First parameter was invalid (number range should be 048-057, 065-070. You entered: "+cZa);
		return 0x00;
		}
	}
	private static void error(String str)
	{	System.out.println("HexUtil: ERROR - "+str);
	}

}

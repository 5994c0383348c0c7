package com.draravo.util;

import java.text.MessageFormat;

/**
* Prints data in a hex debugging dump form.
*
*/
public class HexDump
{

	/**
	* Dumps data in a form ideal for debugging, which is: 
	*  <code>offset	data	....chars....</code>
	* @param data	the data to dump
	* @param msg	a message to display at the top of the dump
	*/
	public static void Debug_HexDump(String data, String msg)	
	{	Debug_HexDump(data.getBytes(),msg);
	}
	
	/**
	 * Prints msg, then lines of 16 bytes: an 8-digit zero-padded decimal offset, hex pairs with an
	 * extra space after the 8th byte, and chars 32..126 shown as is, others as '.'. Empty data
	 * prints only msg.
	 */
	public static void Debug_HexDump(byte[] data, String msg)	
	{	
	System.out.println(msg);
	int charsperline=16;
	int blocksize	= 8;
		int chars=0;
		StringBuffer hexdata	= new StringBuffer();
		StringBuffer asciidata	= new StringBuffer();
		
		for(int i=0; i< data.length; i++ )
		{	chars++;
			if (chars <= charsperline )
			{	
			// A negative byte widens to eight hex digits, e.g. -1 gives "ffffffff", so only the
			// last two are kept. A single digit gets a leading zero. Output is lowercase.
			String hex32	= HexUtil.itohex((int)data[i]);
			String asHex8 = null;
			if (hex32.length() > 2)
			{	asHex8 = hex32.substring(hex32.length()-2);				
			}
			else if (hex32.length() == 1)
			{	asHex8 = "0" + hex32;
			}
			else
				asHex8 = hex32;
			
			hexdata.append(MessageFormat.format("{0} ", asHex8));
			
			if (data[i] >=32 &&	data[i] <=126)
			{	char ch = (char)data[i];
				asciidata.append(ch);
			}
			else
			{	asciidata.append('.');
			}
			if (chars == blocksize)
			{	hexdata.append(' ');
				asciidata.append(' ');
			}
			}	
			if (i == data.length-1)
			{	int targetlen = (charsperline*3)+(charsperline/blocksize);
				hexdata.setLength(targetlen);
				hexdata = new StringBuffer(hexdata.toString().replace('\0',' '));
				targetlen = charsperline+(charsperline/blocksize);
				asciidata.setLength(targetlen);
				asciidata = new StringBuffer(asciidata.toString().replace('\0',' '));
			}
			if (chars == charsperline || i == data.length-1)
			{	
				StringBuffer line	= new StringBuffer();
				
				StringBuffer s	= new StringBuffer(8);
				int offset	= i-chars+1;	// the line's first byte
				// Pads the offset to 8 digits: offset 160 gives 8-2-1 = 5 zeroes, printed as
				// "00000160".
				int zeroes	= 8-(int) (Math.log(Math.max(offset,1)) / Math.log(10)) - 1;	// lnResult/lnBase = LOG
				for(int ic=0; ic<zeroes; ic++) 
					s.append(0);
				s.append(offset).toString();
				
				line.append(MessageFormat.format("{0}\t{1}\t{2}", s.toString(), hexdata, asciidata));
				
				System.out.println(line);
				
				hexdata.setLength(0);
				asciidata.setLength(0);
				chars=0;
			}
		}
	}
}

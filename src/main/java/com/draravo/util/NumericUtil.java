package com.draravo.util;

import com.evvato.duet.tools.lang.ObjectRef;
import com.evvato.duet.tools.lang.ValidateUtil;

public class NumericUtil
{
	/** Returns result=true if c is a numeric value between 0 to 9, false otherwise.
	* @param cValue	The character to test
	*/
	public static final boolean isNumeric(char cValue)
	{	if ((cValue >= '0') && (cValue <= '9'))
			return true;
		else
			return false;
	}
	/**
	* Returns result=true if String s is a non-empty string comprising of only numeric
	* characters (0-9), false otherwise.
	* @param sValue	String value to test
	*/
	public static final boolean isNumeric(String sValue)
	{	
		// null and empty return false. A sign or a point also fails the test.
		if (sValue != null && sValue.length() > 0)
		{	for(int i=0; i < sValue.length(); i++)
				if (isNumeric(sValue.charAt(i)) == false)
					return false;
			return true;
		}	
		return false;
	}
	
	/**--------------------------------------------------------
		String to float conversion.<br>
		Skips leading non-numeric characters and stops at the first invalid one after the number.
		A minus sign is only accepted first, and one point only is accepted.<br>
		If the result is invalid, it returns Float.MIN_VALUE.
		--------------------------------------------------------*/
	public static float	ATOF(String str)
	{
		// For example "ab-12.5x" gives "-12.5": leading junk is skipped, and the first char after
		// the number ends it. A later '-' or a second '.' also ends it, so "12-3" gives 12.
		StringBuffer sbString= new StringBuffer("");

		float result=0;
		char cChar;
		boolean minusFailsNow = false;
		boolean decimalFailsNow = false;

		for (int i=0; i < str.length(); i++)
		{
			cChar = str.charAt(i);
			if ((cChar == '-'|| (cChar >= '0' && cChar <= '9') || (cChar == '.')))
			{	
				if (cChar== '-')
				{	if (minusFailsNow)
						break;
				}
				// Any accepted char, including '.', means a following minus now ends the number.
				minusFailsNow	= true;
				if (cChar == '.')
				{	if (decimalFailsNow)
						break;
					decimalFailsNow	= true;
				}
				sbString.append(str.charAt(i));
			}
			else if (sbString.length()>0)
			{
				break;
			} 
		}

		if (sbString.length() == 0)
		{	error("'fnStrToFloat():Number formatException, String was of zero length.");
			// Float.MIN_VALUE is the smallest positive float, not a negative one, so callers must
			// compare against it exactly. A lone "-" or "." also reaches it through the parse
			// failure.
			return Float.MIN_VALUE;
		}
		else
		{	try
			{	result= Float.parseFloat (sbString.toString());
				return result;
			}
			catch (NumberFormatException e)
			{	error("'fnStrToFloat():Number formatException, String was "+sbString); 
				return Float.MIN_VALUE;
			}
		}
	}

	/** The leading integer of the string, Integer.MIN_VALUE when there is none. */
	public static final int		ATOI(String value)
	{	return ValidateUtil.ATOI(value);
	}
	/**
	 * If the conversion throws, the exception is dropped and the default (0, false or "") is
	 * returned, so invalid input looks the same as a real zero.
	 */
	public static final int		atoi(String value)
	{	int i= 0;
		try
		{	ObjectRef val = new ObjectRef(value);
			i = val.toInt();
		}
		catch (Exception e)
		{	
		}
		return i;
	}
	public static final long	atol(String value)
	{	long l= 0;
		try
		{	ObjectRef val = new ObjectRef(value);
			l = val.toLong();
		}
		catch (Exception e)
		{	
		}
		return l;
	}
	public static final float	atof(String value)
	{	float f= 0;
		try
		{	ObjectRef val = new ObjectRef(value);
			f = val.toFloat();
		}
		catch (Exception e)
		{	
		}
		return f;
	}
	public static final double	atod(String value)
	{	double d= 0;
		try
		{	ObjectRef val = new ObjectRef(value);
			d = val.toDouble();
		}
		catch (Exception e)
		{	
		}
		return d;
	}
	public static final boolean	atob(String value)
	{	boolean b= false;
		try
		{	ObjectRef val = new ObjectRef(value);
			b = val.toBoolean();
		}
		catch (Exception e)
		{	
		}
		return b;
	}
	public static final String	itoa(int value)
	{	String str="";
		try
		{	ObjectRef val = new ObjectRef(value);
			str = val.toString();
		}
		catch (Exception e)
		{	
		}
		return str;
	}
	public static final String	ltoa(long value)
	{	String str="";
		try
		{	ObjectRef val = new ObjectRef(value);
			str = val.toString();
		}
		catch (Exception e)
		{	
		}
		return str;
	}
	public static final String	ftoa(float value)
	{	String str="";
		try
		{	ObjectRef val = new ObjectRef(value);
			str = val.toString();
		}
		catch (Exception e)
		{	
		}
		return str;
	}
	public static final String	dtoa(double value)
	{	String str="";
		try
		{	ObjectRef val = new ObjectRef(value);
			str = val.toString();
		}
		catch (Exception e)
		{	
		}
		return str;
	}
	public static final String	btoa(boolean value)
	{	String str="";
		try
		{	ObjectRef val = new ObjectRef(value);
			str = val.toString();
		}
		catch (Exception e)
		{	
		}
		return str;
	}
	/**
	 * Errors are only printed to standard output.
	 */
	private static void error(String str)
	{	System.out.println("NumericUtil: ERROR - "+str);
	}

}

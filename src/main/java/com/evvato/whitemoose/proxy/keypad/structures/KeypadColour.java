/*
 * Holds one colour's red, green and blue values in public, mutable fields.
 */
package com.evvato.whitemoose.proxy.keypad.structures;

public class KeypadColour
{
    public int _Red = 0;
	public int _Green = 0;
	public int _Blue = 0;

	public KeypadColour(int red, int green, int blue)
	{
		_Red = red;		_Green = green;		_Blue = blue;
	}
}

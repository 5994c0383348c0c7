package com.evvato.whitemoose.proxy.keypad.structures;

/**
 * @Description Represents a macro that consists of separate button pushes at different times
 *
 */

public class ButtonMacroEvent
{

    /**
     * Stores the caller's array itself, not a copy; the getter returns that same array, so edits
     * on either side are shared.
     */
    private ButtonMacroPair[] _buttonmacros;
    private int _buttonNumber = 0;	// 0 means not initialised with a button number

    //Set the button number
    public void set_ButtonNumber(int newButtonNumber)
    {
        _buttonNumber = newButtonNumber;
    }

    //Get the button number
    public int get_ButtonNumber()
    {
        return _buttonNumber;
    }

    //Set the macro of pushes and wait times
    public void set_ButtonMacroPairs(ButtonMacroPair[] ButtonMacroPairs)
    {
        // A null array is accepted and returned unchanged by get_ButtonMacros.
        _buttonmacros = ButtonMacroPairs;
    }

    //Get the macro of pushes and wait times
    public ButtonMacroPair[] get_ButtonMacros()
    {
        return _buttonmacros;
    }

}

package com.evvato.whitemoose.proxy.keypad.structures;

/**
 * @Description Represents a pair of values - for a button push - a wait time and a press length
 *
 */


public class ButtonMacroPair
{
    private int _DelayToPush=0;
    private int _holdtime=0;

    public int get_DelayToPush()
    {
        return _DelayToPush;
    }

    public void set_DelayToPush(int delaytopush)
    {
        _DelayToPush=delaytopush;
    }
    public void set_HoldTime(int holdtime)
    {
        _holdtime=holdtime;
    }
    public int get_HoldTime()
    {
        return _holdtime;
    }

    /**
     * The delay to the push and the hold time are stored as given, with no range check, so zero or
     * negative values pass through.
     */
    public ButtonMacroPair(int delaytopush,int holdtime)
    {
        _DelayToPush=delaytopush;
        _holdtime=holdtime;
    }
}

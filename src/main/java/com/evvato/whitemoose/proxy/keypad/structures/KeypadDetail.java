/*
 * Holds a keypad's per-button ids, names, parameters, colours and backlight colours in parallel
 * arrays indexed by button slot, plus one volume setting object and a button count kept apart from
 * the array sizes. Array setters swap in whole arrays by reference, and indexed setters write
 * single slots of whichever array is stored at the time.
 */
package com.evvato.whitemoose.proxy.keypad.structures;

/**
 * @Description Represents the state of a key pad
 *
 * Holds button ids, names, parameters, colours and volume parameters
 *
 *
 */

public class KeypadDetail
{
    private int[] _buttonids = null;
    private String[] _buttonnames = null;
    private int[] _buttonparams = null;
    private KeypadColour[] _buttoncolours = null;
    private KeypadColour[] _backlightcolours = null;
    private VolumeParams _volumeparams = null;
    /**
     * Not checked against any index or array length; the constructor seeds it, but the arrays stay
     * at 255 slots.
     */
    private int _actualbuttoncount = 0;

    public KeypadDetail(int nArraySize)
    {
        _actualbuttoncount = nArraySize;
        // Arrays always have room for 255 buttons, whatever the actual button count
        _buttonids = new int[255];
        _buttonnames = new String[255];
        _buttonparams = new int[255];
        _buttoncolours = new KeypadColour[255];
        _backlightcolours = new KeypadColour[255];
        _volumeparams = new VolumeParams();
    }

    public void set_ButtonNames(String[] ButtonNames)
    {
        _buttonnames = ButtonNames;
    }

    public String[] get_ButtonNames()
    {
        return _buttonnames;
    }

    public void set_ButtonParams(int[] newbuttonparams)
    {
        _buttonparams = newbuttonparams;
    }

    public int[] get_ButtonParams()
    {
        return _buttonparams;
    }

    public void set_BacklightColours(KeypadColour[] newbacklightcolours)
    {
        _backlightcolours = newbacklightcolours;
    }

    public KeypadColour[] get_BacklightColours()
    {
        return _backlightcolours;
    }

    public void set_VolumeParams(VolumeParams newvolumeparams)
    {
        _volumeparams = newvolumeparams;
    }

    public VolumeParams get_VolumeParams()
    {
        return _volumeparams;
    }

    public void set_ButtonColours(KeypadColour[] newbuttoncolours)
    {
        _buttoncolours = newbuttoncolours;
    }

    public KeypadColour[] get_ButtonColours()
    {
        return _buttoncolours;
    }

    public void set_ActualButtonCount(int newactualbuttoncount)
    {
        _actualbuttoncount = newactualbuttoncount;
    }

    public int get_ActualButtonCount()
    {
        return _actualbuttoncount;
    }
    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside the current array (0 to 254 after
     * construction), and NullPointerException if a null array was set.
     */
    public void set_ButtonName(int nIndex,String newbuttonname)
    {
        _buttonnames[nIndex] = newbuttonname;
    }
    public void set_ButtonParam(int nIndex,int nParamValue)
    {
        _buttonparams[nIndex] = nParamValue;
    }
    public void set_BacklightColour(int nIndex,KeypadColour newColour)
    {
        _backlightcolours[nIndex] = newColour;
    }
    /**
     * Writes into the held VolumeParams in place, so holders of that object see the change; after
     * set_VolumeParams(null) this throws NullPointerException.
     */
    public void set_VolumeParams(int nNewMax, int nNewDefaultVolume)
    {
        _volumeparams.max = nNewMax;
        _volumeparams.defaultvolume = nNewDefaultVolume;
    }
    public void set_ButtonID(int nIndex,int nNewID)
    {
        _buttonids[nIndex] = nNewID;
    }
    /**
     * Returns the live array, so edits made through it change this keypad.
     */
    public int[] get_ButtonIDs()
    {
        return _buttonids;
    }
}

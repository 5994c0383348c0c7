/*
 * Holds one device command's name, index and command string as plain mutable state, filled in
 * through the setters that Device calls.
 */
package com.evvato.whitemoose.proxy.keypad;

public class DeviceCommand 
{
    private int    _index; 
    private String _name;
    private String _commandstring;
    
    
    public void set_CommandName(String Name)
    {
        _name = Name;
    }        


    public String get_CommandName()
    {
        return _name;
    }//end get_CommandName


    public void set_CommandString(String CommandString)
    {
        _commandstring = CommandString;
    }//end set_CommandString


    public String get_CommandString()
    {
        return _commandstring;
    }//end get_CommandString
    
    
    public void set_CommandIndex(int index)
    {
        _index = index;
    }


    /**
     * Boxes the int index anew on each call, so an index that was never set reads as 0.
     */
    public Integer get_CommandIndex()
    {
        return new Integer(_index);
    }
    
} //End Class DeviceCommand

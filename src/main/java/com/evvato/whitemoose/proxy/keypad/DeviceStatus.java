/*
 * Keeps a status's name, its current value and a pipe-separated list of match values, plus a
 * lookup from each value to its position in that list.
 */
package com.evvato.whitemoose.proxy.keypad;

import com.draravo.util.StringUtil;

import java.util.Hashtable;

public class DeviceStatus 
{
    private String                _name               = "";
    private String                _currentstatus      = "";
    private Hashtable             _matchvalues        = new Hashtable();
    private String                _psvList            = new String();
    
    public void set_MatchValues(String PipedValues)
    {
        _psvList = PipedValues;
        // Clearing first makes each call replace the whole previous lookup, and a null or empty
        // list leaves it empty.
        _matchvalues.clear();
        
        if(PipedValues != null && PipedValues.length() > 0)
        {
        String[] _matches = StringUtil.parse(PipedValues, "\\|");
        
            for(int n = 0; n < _matches.length; n++)
            {
                // A repeated value keeps its last position, so "on|off|on" maps "on" to 2.
                _matchvalues.put(_matches[n], new Integer(n));
            }
        }
    }//end set_MatchValues


    /**
     * Gets the 'index' of the match value. If you have the string "on|off|dim|etc.." then
     * "dim" matches 'index' 2.
     */
    public int get_MatchValueIndex(String sParameterValueName)
    {
        // For a name not in the list, get returns null and intValue then throws
        // NullPointerException.
        return ((Integer)_matchvalues.get(sParameterValueName)).intValue();
    }//end get_MatchValueIndex


    public void set_Name(String Name)
    {
        _name = Name;
    }


    public String get_Name()
    {
        return _name;
    }


    public void set_CurrentStatus(String CurrentStatus)
    {
        _currentstatus = CurrentStatus;
    }


    public String get_CurrentStatus()
    {
        return _currentstatus;
    }
    
    
    public String get_MatchValuesList()
    {
        return _psvList;
    }//end get_MatchValuesList
} //end Class DeviceStatus

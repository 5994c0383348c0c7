package com.evvato.whitemoose.proxy.keypad;

import com.draravo.util.LoggerDaemon;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * The base class used to handle specific device information;
 * Commands, Parameters, etc.
 */
public class Device
{
    /**
     * _commands and _status are created in the constructor and never reassigned in this class, so
     * the null branches below are never taken as the class stands.
     */
    private int             _keypaddeviceid             = 0;
    private String          _manufacturer               = "";
    private String          _model                      = "";
    private String          _type                       = "";
    private String          _location                   = "";
    /**
     * Both tables are keyed by the Integer index passed to the setters, and an entry is created by
     * whichever setter first touches that index.
     */
    private Hashtable       _commands                   = null;
    private Hashtable       _status                     = null;
    private LoggerDaemon    m_Logger                    = null;
    
    public Device ()
    {
        m_Logger = new LoggerDaemon("Device");

        _commands = new Hashtable();
        _status   = new Hashtable();
    }

    /**
     * Set the keypad device id for this device
     * @param KeypadDeviceID Device ID to use for this device.
     */
    public void set_KeypadDeviceID(int KeypadDeviceID)
    {
        _keypaddeviceid = KeypadDeviceID;
    } //end set_KeypadDeviceID


    /**
     * Get the keypad device id of this device
     */
    public int get_KeypadDeviceID()
    {
        return _keypaddeviceid;
    }//end get_KeypadDeviceID


    /**
     * Set the manufacturer of this device
     * @param Manufacturer The manufacturer of this device
     */
    public void set_Manufacturer(String Manufacturer)
    {
        _manufacturer = Manufacturer;
    } //end set_Manufacturer


    /**
     * Get the manufacturer of this device
     */
    public String get_Manufacturer()
    {
        return _manufacturer;
    } //end get_Manufacturer


    /**
     * Set the device model
     * @param Model the model of this device
     */
    public void set_Model(String Model)
    {
        _model = Model;
    } //end set_Model


    /**
     * Get the model of this device
     */
    public String get_Model()
    {
        return _model;
    } //end get_Model


    /**
     * Set the device type of this device
     * @param Type the device class/type
     */
    public void set_Type(String Type)
    {
        _type = Type;
    } //end set_Type


    /**
     * Get the device type of this device
     */
    public String get_Type()
    {
        return _type;
    } //end get_Type


    /**
     * Set the device location
     * @param Location the device location
     */
    public void set_Location(String Location)
    {
        _location = Location;
    } //end set_Location


    /**
     * Get the location of this device
     */
    public String get_Location()
    {
        return _location;
    } //end get_Location
    
    
    /**
     * Get the device name for debugging
     */
    public String get_DebugName()
    {
        // MessageFormat groups the ID by locale, e.g. 1234 prints as 1,234 in an English locale;
        // null strings print as null.
        String name = MessageFormat.format("ID[{0},{1}] {2} {3} ({4})", 
                                            new Object[] { new Integer(_keypaddeviceid), 
                                                           _location, 
                                                           _manufacturer, 
                                                           _model, 
                                                           _type});


        return name;
    }//end get_DebugName


    /**
     * Set the name of the command indexed
     * @param Index the Index for this command
     * @param CommandName the name of this command
     */    
    public void set_CommandName(int Index, String CommandName)
    {
        Integer n = new Integer(Index);

        if(_commands != null)
        {
            // An existing command keeps its command string; only its name and stored index are
            // replaced.
            if((DeviceCommand)_commands.get(n) != null)
            {
                DeviceCommand cmd = (DeviceCommand)_commands.get(n);
        
                cmd.set_CommandName(CommandName);
                cmd.set_CommandIndex(n);
            }
            else
            {
                //Create a new command...
                DeviceCommand c = new DeviceCommand();

                c.set_CommandName(CommandName);
                c.set_CommandIndex(n); 
        
                //Add the new command to the command list...
                _commands.put(n, c);
            }
        }
        else
        {
            if(m_Logger != null)
            {
                m_Logger.errorEntry("set_CommandName: _commands == null");
            }
        }
    }//end set_CommandName


    /**
     * Get the name of the command indexed
     * @param Index the indexed command to get the name of.
     */
    public String get_CommandName(int Index)
    {
        if(_commands != null)
        {
            if(_commands.get(new Integer(Index)) != null)
            {
                // An unknown Index is logged as an error and returns null.
                return ((DeviceCommand)_commands.get(new Integer(Index))).get_CommandName();
            }
            else
            {
                if(m_Logger != null)
                    m_Logger.errorEntry(MessageFormat.format("get_CommandName: Invalid Index {0}", 
                                                             new Object[]{new Integer(Index)}));
            }
        }
        else
        {
            if(m_Logger != null)
            {
                m_Logger.errorEntry("get_CommandName: _commands == null");
            }
        }
    
        return null; 
    }//end get_CommandName


    /**
     * Set the command string of the command indexed.
     * @param Index index of command to set the string for
     * @param CommandString the command string to set to the indexed command.
     */
    public void set_CommandString(int Index, String CommandString)
    {
        Integer n = new Integer(Index);

        if(_commands != null)
        {
            if((DeviceCommand)_commands.get(n) != null)
            {
                ((DeviceCommand)_commands.get(n)).set_CommandString(CommandString);
            }
            else
            { 
                //Create a new command...
                DeviceCommand c = new DeviceCommand();
            
                // A command created here has a null name and keeps index 0 until set_CommandName
                // is called for the same Index.
                c.set_CommandString(CommandString);
            
                //Add the new command to the command list..
                _commands.put(n, c);
            }
        }
        else
        {
            if(m_Logger != null)
            {
                m_Logger.errorEntry("set_CommandString: _commands == null");
            }
        }
    }//end set_CommandString


    /**
     * Get the list of commands
     */
    public Enumeration get_CommandList()
    {
        // Hashtable enumeration order is unspecified, so commands do not come back sorted by
        // index; use get_CommandIndex to tell them apart.
        return _commands.elements();
    }//end get_CommandList


    /** 
     * Set the name of the status indexed
     * @param Index the index of the status
     * @param StatusName the name of the indexed status
     */
    public void set_StatusName(int Index, String StatusName)
    {
        // Name, current value and match list of a status can be set in any order; each setter
        // changes only its own part of the entry.
        Integer n = new Integer(Index);

        if(_commands != null)
        {
            if((DeviceStatus)_status.get(n) != null)
            {
                ((DeviceStatus)_status.get(n)).set_Name(StatusName);
            }
            else
            { 
                //Create a new status...
                DeviceStatus s = new DeviceStatus();
            
                s.set_Name(StatusName);
            
                _status.put(n, s);
            }
        }
        else
        {
            if(m_Logger != null)
            {
                m_Logger.errorEntry("set_StatusName: _commands == null");
            }
        }
    }//end set_StatusName


    /**
     * Get the name of the status indexed
     * @param Index the index of the status to get the name of.
     */
    public String get_StatusName(int Index)
    {
        if(null != _status)
        {
        DeviceStatus status = (DeviceStatus)_status.get(new Integer(Index));

            // An unknown Index returns null without logging, unlike get_CommandName.
            if(status != null)
            {
                return status.get_Name();
            }
        }
        else
        {
            if(m_Logger != null)
                m_Logger.errorEntry("get_StatusName: _status == null");
        }
    
        return null; 
    }//end get_StatusName


    /**
     * Set the current status value indexed
     * @param Index the index of the status
     * @param CurrentStatus the value to set the indexed status to
     */
    public void set_CurrentStatus(int Index, String CurrentStatus)
    {
        Integer n = new Integer(Index);

        if(_status != null)
        {
            if((DeviceStatus)_status.get(n) != null)
            {
                ((DeviceStatus)_status.get(n)).set_CurrentStatus(CurrentStatus);
            }
            else
            { 
                //Create a new status...
                DeviceStatus s = new DeviceStatus();
            
                // A status created here has an empty name until set_StatusName is called for the
                // same Index.
                s.set_CurrentStatus(CurrentStatus);
            
                _status.put(n, s);
            }
        }
        else
        {
            if(m_Logger != null)
            {
                m_Logger.errorEntry("set_CurrentStatus: _status == null");
            }
        }
    }//end set_CurrentStatus


    /**
     * Get the current status of the indexed status
     * @param Index the status index
     */
    public DeviceStatus get_CurrentStatus(int Index)
    {
        if(_status != null)
        {
            // Returns the whole DeviceStatus, or null for an unknown Index; its get_CurrentStatus
            // gives the value.
            return (DeviceStatus)_status.get(new Integer(Index));
        }
        else
        {
            if(m_Logger != null)
            {
                m_Logger.errorEntry("get_CurrentStatus: _status == null");
            }
        }
    
        return null; 
    }//end get_CurrentStatus


    /**
     * Get the count of status objects for this device
     */
    public int get_StatusCount()
    {
        // No null check here, relying on _status being set in the constructor.
        return _status.size();
    }//end get_StatusCount


    /**
     * Get the list of status objects for this device
     */
    public Enumeration get_StatusList()
    {
        return _status.elements();
    }//end get_StatusList


    /**
     * Set the MatchPipeSeperatedValues for a given index
     * @param Index the index of the status to set the pipe seperated values for
     * @param PipeSeperatedParameterValues delimited list of status values
     */
    public void set_StatusParameterValues(int Index, String PipeSeperatedParameterValues)
    {
        Integer n = new Integer(Index);
        
        if(_status != null)
        {
            // Replaces any previous match list for this status, so earlier match indexes no longer
            // apply.
            if((DeviceStatus)_status.get(n) != null)
            {
                ((DeviceStatus)_status.get(n)).set_MatchValues(PipeSeperatedParameterValues);
            }
            else
            { 
                //Create a new status...
                DeviceStatus s = new DeviceStatus();
            
                s.set_MatchValues(PipeSeperatedParameterValues);
            
                _status.put(n, s);
            }
        }
        else
        {
            if(m_Logger != null)
            {
                m_Logger.errorEntry("set_StatusParameterValues: _status == null");
            }
        }
    }//end set_StatusParameterValues
    
} //End Class Device

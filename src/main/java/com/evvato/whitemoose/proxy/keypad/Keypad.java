/*
 * Models one networked keypad. The constructor creates a KeypadCommunicator with this object as
 * its listener, and the handler methods receive that communicator's callbacks, cache identity,
 * port, button and device state in fields, and pass selected changes on to a KeypadEventListener.
 * Start begins communication and Disconnect stops it. An info message allocates the status arrays,
 * and later button, port and colour callbacks write into them by 1-based index. A detail message
 * supplies the button names, and SendButtonPress and SendButtonMacro send nothing without them.
 * Devices are kept in a Hashtable keyed by integer ID, filled by device-detail callbacks and read
 * when sending device commands or status requests.
 */
package com.evvato.whitemoose.proxy.keypad;

import com.evvato.whitemoose.proxy.communications.ClientInfo;
import com.evvato.whitemoose.proxy.keypad.structures.ButtonMacroEvent;
import com.evvato.whitemoose.proxy.keypad.structures.DeviceCommandEvent;
import com.evvato.whitemoose.proxy.keypad.structures.KeypadColour;
import com.evvato.whitemoose.proxy.keypad.structures.KeypadDetail;
import com.evvato.whitemoose.proxy.keypad.structures.KeypadInfo;
import com.evvato.whitemoose.proxy.keypad.structures.VolumeChange;
import com.evvato.whitemoose.proxy.keypad.structures.VolumeParams;
import com.draravo.util.LoggerDaemon;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * Stores information about the keypad and exposes methods for sending button presses etc.
 */
public class Keypad implements KeypadCommunicatorEventListener
{
	/**
	 * Set only by Start, after the communicator has started; nothing in this class clears it.
	 */
	private boolean m_isstarted = false;
	
	private LoggerDaemon m_Logger = null;
	
	private KeypadEventListener m_EventListener = null;
	
	/**
	 * Last online flag reported by the communicator. It is written before the online or offline
	 * event is raised, so a listener calling get_IsKeypadOnline sees the new value.
	 */
	private boolean lOnline = false;

	
	/**
	 * Unique ID of the keypad
	 */
	private int _keypadid = 0;
	/**
	 * The device's MAC address
	 */
	private String _macaddress = "";
	/**
	 * The Name to Display to the Operator
	 */
	private String _displayname = "";
	/**
	 * The time that the keypad was last seen on the network
	 */
	private Calendar _lastupdate = null;
	/**
	 * Name of the keypad (as specified on the device)
	 */
	private String _name = "";
	/**
	 * Model of the keypad
	 */
	private String _model = "";
	/**
	 * Should be "AMX LLC" for keypads
	 */
	private String _manufacturer = "AMX LLC";
	
	
	/**
	 * Number of buttons on the keypad
	 */
	private int _buttoncount = 0;
	/**
	 * Number of Input Ports on Keypad
	 */
	private int _inportcount = 0;
	/**
	 * Number of Devices on the keypad
	 */
	private int _devicecount = 0;
	/**
	 * Name of the keypad's RMS Server
	 */
	private String _rmsserver = "";
	/**
	 * Volume Reference Details
	 */
	private VolumeParams _volumeparams = null;
	/**
	 * Button Names for Macros
	 */
	private String[] _buttonnames = null;
	/**
	 * Backlight Colours for Buttons
	 */
	private KeypadColour[] _backlightcolours = null;
	/**
	 * Current Colour for Buttons
	 */
	private KeypadColour[] _buttoncolours = null;
	/**
	 * Array containing button params
	 */
	private int[] _buttonparams = null;
	/**
	 * Keypad Bargraph Status
	 */
	private int _keypadbargraphstatus = 0;
	/**
	 * Volume Change
	 */
	private VolumeChange _volumechange = null;
	/**
	 * Relay state
	 */
	private int _relaystate = 0;
	/**
	 * Input Port Status
	 */
	private int[] _inputportstatus = null;
	/**
	 * Output Port Status
	 */
	private int[] _outportstatus = null;
	/**
	 * Array containing Button Status
	 */
	private int[] _buttonstatus = null;
	/**
	 * Keypad was manually added
	 */
	private boolean _manual = false;
	/**
	 * The collection of devices
	 */
	private Hashtable _devices = null;
	/**
	 * Communications layer handler
	 */
	private KeypadCommunicator m_keypadcomms = null; 

	/**
	 * Default port, replaced by the constructor's PortNo argument and later by set_PortNumber,
	 * which also forwards it to the communicator.
	 */
	private int _portNo = 1320;
	
	/**
	 * Unit identity fields are filled only from a KeypadInfo in
	 * KeypadCommunicator_handleKeypadInfo; until then they hold empty strings and zero, and only
	 * getters expose them.
	 */
	private String _unitsoftversion = "";
	private String _unithardversion = "";
	private String _unitserialnumber = "";
	private String _unitlocation = "";
	private String _unitowner = "";
	private int _unittimezone = 0;

	
    /**
     * The communicator is given this object as its listener, so the KeypadCommunicator_ handler
     * methods here are its callbacks. Start must still be called to start the communicator.
     */
    public Keypad(KeypadEventListener eventListener, int id, int MaintenanceInterval, boolean Manual, int PortNo)
    {
    	m_EventListener  = eventListener;
    	this._devices = new Hashtable();
        this._keypadid = id;
        this._portNo = PortNo;
        this._manual = Manual;
        m_keypadcomms = new KeypadCommunicator(this,MaintenanceInterval,this._portNo);
        
        m_Logger = new LoggerDaemon("KeypadUnit");
    }

    public int get_KeypadID()
    {
      return this._keypadid;
    }
    public void set_Manual(boolean Manual)
    {
    	_manual = Manual;
    }

    /**
     * The flag is set after the communicator's Start returns, so if that call throws,
     * get_IsStarted stays false.
     */
    public void Start()
    {
    	m_keypadcomms.Start();
    	m_isstarted = true;
    }
    
    public boolean get_IsStarted()
    {
    	return m_isstarted;
    }
    
    public void set_MacAddress(String MacAddress)
    {
      this._macaddress = MacAddress;
    }
    
    public String get_MacAddress()
    {
      return this._macaddress;
    }
    
    public void set_IPAddress(String IPAddress)
    {
      if (m_keypadcomms != null)
    	  m_keypadcomms.setIPAddress(IPAddress);
      else if (m_Logger != null)
    	  m_Logger.errorEntry("set_IPAddress: m_keypadcomms == null");
    }
    
    /**
     * Returns null, after logging, when no communicator exists.
     */
    public String get_IPAddress()
    {
      if (m_keypadcomms != null)
    	  return m_keypadcomms.getIPAddress();
      else if (m_Logger != null)
    	  m_Logger.errorEntry("set_IPAddress: m_keypadcomms == null");
    	return null;
    }
    
    public void set_DisplayName(String DisplayName)
    {
      this._displayname = DisplayName;
    }
    
    public String get_DisplayName()
    {
      return this._displayname;
    }
    
    public Calendar get_LastUpdate()
    {
      return this._lastupdate;
    }
    
    /**
     * Stamps the current time as last seen; KeypadCommunicator_handlePong calls this on every
     * pong.
     */
    public void Update()
    {
      this._lastupdate = Calendar.getInstance();
    }
    
    public void set_ClientInfo(ClientInfo ci)
    {
    	if (m_keypadcomms != null)
    		m_keypadcomms.set_ClientInfo(ci);
    	else if (m_Logger != null)
    		m_Logger.errorEntry("set_ClientInfo: m_keypadcomms == null");
    }
    
    public boolean get_IsKeypadOnline()
    {
    	return lOnline;
    }
    
    private void raiseEvent_KeypadOnline()
    {
    	if (m_EventListener != null)
    		m_EventListener.Keypad_handleOnline(this);
    }
    
    private void raiseEvent_KeypadOffline()
    {
    	if (m_EventListener != null)
    		m_EventListener.Keypad_handleOffline(this);
    }
    
    private void raiseEvent_KeypadInfo(KeypadInfo keypadinfo)
    {
    	if (m_EventListener != null)
    		m_EventListener.Keypad_handleKeypadInfo(this,keypadinfo);
    }
    
    private void raiseEvent_KeypadDetails(KeypadDetail keypaddetail)
    {
    	if (m_EventListener != null)
    		m_EventListener.Keypad_handleKeypadDetail(this,keypaddetail);
    }
    
    private void raiseEvent_DeviceDetail(Device devicedetail)
    {
    	if (m_EventListener != null)
    		m_EventListener.Keypad_handleDeviceDetail(this,devicedetail);
    }
    
    private void raiseEvent_DeviceStatus(int deviceid, int statusid,String statusName, String statusValue)
    {
    	// A null statusValue still passes this check; only the empty string suppresses the event.
    	if (m_EventListener != null && !"".equals(statusValue))
    		m_EventListener.Keypad_handleDeviceStatus(this,deviceid,statusid,statusName,statusValue);
    }
    
	public void KeypadCommunicator_handleOnline(KeypadCommunicator communicator, Object parameter)
	{
		
	}
	/**
	 * Caches the volume, button and backlight settings before raising the event, so a listener
	 * reading the getters sees this detail's values. The button names stored here are the ones
	 * SendButtonPress and SendButtonMacro look up.
	 */
	public void KeypadCommunicator_handleKeypadDetail(KeypadCommunicator communicator, KeypadDetail keypaddetail)
	{
		if (keypaddetail != null)
		{
			set_VolumeParams(keypaddetail.get_VolumeParams());
			set_ButtonIDs(keypaddetail.get_ButtonIDs());
			set_ButtonNames(keypaddetail.get_ButtonNames());
			set_ButtonParams(keypaddetail.get_ButtonParams());
			set_BacklightColours(keypaddetail.get_BacklightColours());
			
			raiseEvent_KeypadDetails(keypaddetail);
		}
		else if (m_Logger != null)
			m_Logger.errorEntry("KeypadCommunicator_handleKeypadDetail: keypaddetail == null");
	}
	
	private void set_ButtonIDs(int[] ButtonIDs)
	{
		
	}
	
	public void KeypadCommunicator_handleDeviceDetail(KeypadCommunicator keypadCommunicator, Device devicedetail)
	{
		if (this._devices != null)
		{
			// Hashtable.put replaces any device already stored under the same ID, so a repeated
			// detail for device 2 leaves only the latest object.
			this._devices.put(new Integer(devicedetail.get_KeypadDeviceID()),devicedetail);
			raiseEvent_DeviceDetail(devicedetail);
		}
		else if (m_Logger != null)
			m_Logger.errorEntry("KeypadCommunicator_handleDeviceDetail: _devices == null");
	}

	/* (non-Javadoc)
	 * @see com.evvato.whitemoose.proxy.keypad.KeypadCommunicatorEventListener#KeypadCommunicator_handleKeypadSerialNumberReceived(com.evvato.whitemoose.proxy.keypad.KeypadCommunicator, java.lang.String, java.lang.String)
	 */
	public void KeypadCommunicator_handleKeypadSerialNumberReceived(KeypadCommunicator keypadCommunicator, String ipAddress, String unitSerialNo) {
		// The IP address and serial number go straight to the Keypad listener without being
		// cached; _unitserialnumber is set only from KeypadInfo.
		RaiseEvent_KeypadSerialNumberReceived(ipAddress,unitSerialNo);
	}

	/**
	 * Same 1-based write as the overload that takes a communicator, but this form is not part of
	 * KeypadCommunicatorEventListener. Index 1 writes slot 0, and the array must first be
	 * allocated by KeypadCommunicator_handleKeypadInfo.
	 */
	public void KeypadCommunicator_handleKeypadStatusButtonColour(int index,KeypadColour kpc)
	{
		if (index > 0)
			_buttoncolours[index-1] = kpc;
		else if (m_Logger != null)
			m_Logger.errorEntry("KeypadCommunicator_handleKeypadStatusButtonColour: index <= 0");
	}

/**
 * Copies the unit identity and counts, then allocates fresh status arrays, which discards any
 * earlier button, colour and port state.
 */
public void KeypadCommunicator_handleKeypadInfo(KeypadCommunicator keypadCommunicator, KeypadInfo keypadinfo)
	{
		this._name = keypadinfo.UnitName;
		this._model = keypadinfo.UnitModel;
		this._unitsoftversion = keypadinfo.UnitSoftVersion;
		this._unithardversion = keypadinfo.UnitHardVersion;
		this._unitserialnumber = keypadinfo.UnitSerialNo;
		this._unitlocation = keypadinfo.UnitLocation;
		this._unitowner = keypadinfo.UnitOwner;
		this._unittimezone = keypadinfo.UnitTimeZoneID;
		this._buttoncount = keypadinfo.ButtonCount;
		this._inportcount = keypadinfo.InPortCount;
		this._devicecount = keypadinfo.DeviceCount;
		this._rmsserver = keypadinfo.RMSServer;
		// Both port arrays are sized by the input port count. With 4 input ports, indexes 1 to 4
		// are valid for both in-port and out-port state.
		this._inputportstatus = new int[_inportcount];
		this._outportstatus = new int[_inportcount];
		// Button state and colour arrays are fixed at 255 slots whatever ButtonCount says, so
		// button indexes 1 to 255 fit.
		this._buttonstatus = new int[255];
		this._buttoncolours = new KeypadColour[255];

		if (keypadCommunicator != null)
		{
			// Only device 1's detail is requested here, and only when the keypad reports at least
			// one device.
			if (_devicecount > 0)
			{
				keypadCommunicator.SendMsg_REQUEST_DETAIL(1);
			}
		}
		else if (m_Logger != null)
			m_Logger.errorEntry("KeypadCommunicator_handleKeypadInfo: keypadCommunicator == null");

		// Raised after every field is updated, even when no communicator was passed.
		raiseEvent_KeypadInfo(keypadinfo);
	}

/**
 * Index is 1-based, so index 3 writes _inputportstatus[2]. A prior KeypadInfo is needed to
 * allocate the array.
 */
public void KeypadCommunicator_handleKeypadInputPortState(KeypadCommunicator communicator, int index, int nState)
	{
		if (index > 0)
			_inputportstatus[index-1] = nState;
		else if (m_Logger != null)
			m_Logger.errorEntry("KeypadCommunicator_handleKeypadInputPortState: index <= 0");
	}

	/**
	 * Interface form of the colour update; index 5 stores the colour at _buttoncolours[4].
	 */
	public void KeypadCommunicator_handleKeypadStatusButtonColour(KeypadCommunicator communicator, int index,KeypadColour kpc)
	{
		if (index > 0)
			_buttoncolours[index-1] = kpc;
		else if (m_Logger != null)
			m_Logger.errorEntry("KeypadCommunicator_handleKeypadStatusButtonColour: index <= 0");
	}
	/**
	 * Writes the out-port array, which was sized by the input port count, so index must be between
	 * 1 and that count.
	 */
	public void KeypadCommunicator_handleKeypadOutPortState(KeypadCommunicator keypadCommunicator, int index, int nState)
	{
		if (index > 0)
			_outportstatus[index-1] = nState;
		else if (m_Logger != null)
			m_Logger.errorEntry("KeypadCommunicator_handleKeypadOutPortState: index <= 0");
	}
	/**
	 * The index is ignored; a single relay state is kept.
	 */
	public void KeypadCommunicator_handleKeypadRelayState(KeypadCommunicator keypadCommunicator, int index, int nState)
	{
		set_RelayState(nState);
	}
	public void KeypadCommunicator_handleKeypadStatusButtonState(KeypadCommunicator keypadCommunicator, int index, int nState)
	{
		if (index > 0)
			_buttonstatus[index-1] = nState;
		else if (m_Logger != null)
			m_Logger.errorEntry("KeypadCommunicator_handleKeypadStatusButtonState: index <= 0");
	}
	/**
	 * The index is ignored; only the latest bargraph value is kept.
	 */
	public void KeypadCommunicator_handleKeypadStatusKeypadBargraph(
			KeypadCommunicator keypadCommunicator, int index, int nValue)
	{
		set_BargraphStatus(nValue);
	}
	/**
	 * Creates the VolumeChange on the first message and overwrites its three fields on later ones.
	 */
	public void KeypadCommunicator_handleKeypadStatusVolumeChange(KeypadCommunicator keypadCommunicator, int index, int mode, int direction, int value)
	{
		if (_volumechange == null)
			_volumechange = new VolumeChange(mode, direction, value);
		else
		{
			_volumechange.set_Mode(mode);
			_volumechange.set_Direction(direction);
			_volumechange.set_Value(value);
		}
	}

	/**
	 * Walks device IDs from 1 up to the number of stored devices; for example, three stored
	 * devices give calls for IDs 1, 2 and 3.
	 */
	public void ResendAllDeviceValues()
	{
		int nCount = _devices.size();
		for (int n = 1; n <= nCount; n++)
		{
			ResendDeviceValues(n);
		}
	}

	/**
	 * Sends no cached values itself. For a known device with at least one status, it asks the
	 * communicator to request that device's status. Nothing is sent for a device with zero
	 * statuses or one missing from the table.
	 */
	public void ResendDeviceValues(int deviceid)
	{

		if (this._devices != null)
		{
			Device dev = (Device) this._devices.get(new Integer(deviceid));
			if (dev != null)
			{
				int NoOfStatus = dev.get_StatusCount();
				if (NoOfStatus > 0)
				{
					dev.get_CurrentStatus(0);

					if (m_keypadcomms != null)
						m_keypadcomms.SendMsg_REQUEST_STATUS(deviceid);
				}
			}
			else
			{
				m_Logger.errorEntry(MessageFormat.format("Device does not exist: {0} when trying to handleDeviceStatus", new Integer(deviceid)));
			}
		}
		else
		{
			if (m_Logger != null)
				m_Logger.errorEntry("ResendDeviceValues: _devices = null");
		}
	}

	/**
	 * Stores the new value on the device, then reads that status back only to get its name for the
	 * event.
	 */
	public void KeypadCommunicator_handleDeviceStatus(KeypadCommunicator keypadCommunicator, int deviceid, int statusid, String statusData)
	{
		if (this._devices != null)
		{
			Device dev = (Device) this._devices.get(new Integer(deviceid));
			if (dev != null)
			{
				dev.set_CurrentStatus(statusid, statusData);
				DeviceStatus status = dev.get_CurrentStatus(statusid);
				raiseEvent_DeviceStatus(deviceid, statusid, status.get_Name(), statusData);
			}
			else
			{
				m_Logger.errorEntry(MessageFormat.format("Device does not exist: {0} when trying to handleDeviceStatus", new Integer(deviceid)));
			}
		}
		else
		{
			if (m_Logger != null)
				m_Logger.errorEntry("KeypadCommunicator_handleDeviceStatus: _devices = null");
		}
	}
	/**
	 * Every call raises an event, even when the state has not changed.
	 */
	public void KeypadCommunicator_handleKeypadOnlineStatusChange(KeypadCommunicator keypadCommunicator, boolean online)
	{
		lOnline = online;
		if (lOnline)
			raiseEvent_KeypadOnline();
		else
			raiseEvent_KeypadOffline();
		
	}

	public void set_KeypadName(String Name)
	{
		this._name = Name;
	}
	public String get_KeypadName()
	{
		return this._name;
	}

	/**
	 * Alias of set_Model; both write the same field, as do get_KeypadModel and get_Model.
	 */
	public void set_KeypadModel(String Model)
	{
		 set_Model(Model);
	}
	public String get_KeypadModel()
	{
		return get_Model();
	}

	public void set_ButtonCount(int ButtonCount)
	{
		this._buttoncount = ButtonCount;
	}
	public int get_ButtonCount()
	{
		return this._buttoncount;
	}

	public void set_DeviceCount(int DeviceCount)
	{
		this._devicecount = DeviceCount;
	}
	public int get_DeviceCount()
	{
		return this._devicecount;
	}
	public void set_RMSServer(String RMSServer)
	{
		this._rmsserver = RMSServer;
	}
	public String get_RMSServer()
	{
		return this._rmsserver;
	}
	public void set_VolumeParams(VolumeParams VolumeParams)
	{
		_volumeparams = VolumeParams;
	}
	public VolumeParams get_VolumeParams()
	{
		return this._volumeparams;
	}
	public void set_ButtonNames(String[] ButtonNames)
	{
		_buttonnames = ButtonNames;
	}
	public String[] get_ButtonNames()
	{
		return this._buttonnames;
	}
	public void set_BacklightColours(KeypadColour[] BacklightColours)
	{
		_backlightcolours = BacklightColours;
	}
	public KeypadColour[] get_BacklightColours()
	{
		return this._backlightcolours;
	}
	public void set_ButtonParams(int[] ButtonParams)
	{
		_buttonparams= ButtonParams;
	}
	public int[] get_ButtonParams()
	{
		return this._buttonparams;
	}
	public void set_BargraphStatus(int BarGraphStatus)
	{
		_keypadbargraphstatus = BarGraphStatus;
	}
	public int get_BargraphStatus()
	{
		return this._keypadbargraphstatus;
	}
	public void set_RelayState(int RelayState)
	{
		_relaystate = RelayState;
	}
	public int get_RelayState()
	{
		return this._relaystate;
	}
	public void set_InportCount(int _inportcount)
	{
		this._inportcount = _inportcount;
	}
	public int get_InportCount()
	{
		return this._inportcount;
	}
	public void set_InPortStatus(int[] _inputportstatus)
	{
		this._inputportstatus = _inputportstatus;
	}
	public int[] get_InPortStatus()
	{
		return this._inputportstatus;
	}
	public void set_OutPortStatus(int[] _outportstatus)
	{
		this._outportstatus = _outportstatus;
	}
	public int[] get_OutPortStatus()
	{
		return this._outportstatus;
	}
	public void set_ButtonStatus(int[] ButtonStatus)
	{
		_buttonstatus= ButtonStatus;
	}
	public int[] get_ButtonStatus()
	{
		return this._buttonstatus;
	}
	
	public void set_Model(String Model)
	{
		_model = Model;
	}
	public String get_Model()
	{
		return this._model;
	}

	/**
	 * Button index is 1-based and the keypad is sent the button's name, so names must first arrive
	 * in a KeypadDetail. For example, index 3 sends _buttonnames[2]; without a name, nothing is
	 * sent and an error is logged.
	 */
	public void SendButtonPress(int index)
	{
		if (m_keypadcomms != null)
		{
			if (index > 0)
			{
				if (_buttonnames != null && _buttonnames[index-1] != null)
					m_keypadcomms.SendMsg_BUTTON_PRESS(index,_buttonnames[index-1]);
				else if (m_Logger != null)
					m_Logger.errorEntry(MessageFormat.format("SendButtonPress: Button Name for ''{0}'' is null, rebuild RMS Device/Room Manually", new Integer(index)));
			}
			else if (m_Logger != null)
				m_Logger.errorEntry("SendButtonPress: index <= 0");
		}
		else if (m_Logger != null)
			m_Logger.errorEntry("SendButtonPress: m_keypadcomms == null");
	}

	/**
	 * Same name lookup as SendButtonPress, keyed by the event's button number, with the event's
	 * macros sent alongside the name.
	 */
	public void SendButtonMacro(ButtonMacroEvent bmp)
	{
		if (m_keypadcomms != null)
		{
			if (bmp.get_ButtonNumber() > 0)
			{
				if (_buttonnames != null && _buttonnames[bmp.get_ButtonNumber()-1] != null)
					m_keypadcomms.SendMsg_BUTTON_MACRO(bmp.get_ButtonNumber(),_buttonnames[bmp.get_ButtonNumber()-1],bmp.get_ButtonMacros());
				else if (m_Logger != null)
					m_Logger.errorEntry(MessageFormat.format("SendButtonMacro: Button Name for ''{0}'' is null", new Integer(bmp.get_ButtonNumber())));
			}
			else if (m_Logger != null)
				m_Logger.errorEntry("SendButtonMacro: get_ButtonNumber <= 0");
		}
		else if (m_Logger != null)
			m_Logger.errorEntry("SendButtonMacro: m_keypadcomms == null");
	}
	/**
	 * Sends the given mode, direction and value as they are; the cached _volumechange is not
	 * touched.
	 */
	public void SendVolumeChange(VolumeChange vc)
	{
		if (m_keypadcomms != null)
			m_keypadcomms.SendMsg_VOLUME_KNOB(vc.get_Mode(),vc.get_Direction(),vc.get_Value());
		else if (m_Logger != null)
			m_Logger.errorEntry("SendVolumeChange: m_keypadcomms == null");
	}
	/**
	 * The device is looked up by the event's device index, and the command name comes from that
	 * device by the event's command index.
	 */
	public void SendDeviceCommand(DeviceCommandEvent dc)
	{
		if (m_keypadcomms != null)
		{
		    Device d = (Device)_devices.get(new Integer(dc.get_DeviceIndex()));
		    if (d != null)
				m_keypadcomms.SendMsg_DEVICE_COMMAND(dc.get_DeviceIndex(),dc.get_CommandIndex(),d.get_CommandName(dc.get_CommandIndex()));
		    else	          
				m_Logger.errorEntry(MessageFormat.format("Device does not exist: {0} when trying to SendDeviceCommand", new Integer(dc.get_DeviceIndex())));
		}	    
		else if (m_Logger != null)
			m_Logger.errorEntry("SendDeviceCommand: m_keypadcomms == null");
	}
    /**
     * Same send as the event overload, taking the device ID and command index directly.
     */
    public void SendDeviceCommand(int deviceid, int cmdIndex)
    {
    	
        Device dev = (Device)_devices.get(new Integer(deviceid));
        if (dev != null)
        {
          String cmdName = dev.get_CommandName(cmdIndex);
          m_keypadcomms.SendMsg_DEVICE_COMMAND(deviceid,cmdIndex,cmdName);
        }
        else
        {
	          m_Logger.errorEntry(MessageFormat.format("Device does not exist: {0} when trying to SendDeviceCommand", new Integer(deviceid)));
        }
    }

	public boolean get_IsKeypadManual()
	{
		return this._manual;
	}

	public void set_PortNumber(int _portNo)
	{
		this._portNo = _portNo;
		if (m_keypadcomms != null)
			m_keypadcomms.setPortNumber(_portNo);	// used from the next connect
	}

	public int get_PortNumber()
	{
		return this._portNo;
	}

	public void set_Manufacturer(String _manufacturer)
	{
		this._manufacturer = _manufacturer;
	}

	public String get_Manufacturer()
	{
		return this._manufacturer;
	}
	public String get_UnitSoftVersion()
	{
		return this._unitsoftversion;
	}
    public String get_UnitHardVersion()
    {
    	return this._unithardversion;
    }
    public String get_UnitSerialNumber()
    {
    	return this._unitserialnumber;
    }
    public String get_UnitLocation()
    {
    	return this._unitlocation;
    }
    public String get_UnitOwner()
    {
    	return this._unitowner;
    }
    public int get_UnitTimezone()
    {
    	return this._unittimezone;
    }

	/**
	 * @param ipAddress
	 * @param unitSerialNo
	 */
	private void RaiseEvent_KeypadSerialNumberReceived(String ipAddress, String unitSerialNo)
	{
		if (m_EventListener != null)
			m_EventListener.Keypad_handleKeypadSerialNumberReceived(this,ipAddress,unitSerialNo);
	}

	/**
	 * Stops the communicator. m_isstarted is not cleared, so get_IsStarted still returns true
	 * afterwards.
	 */
	public void Disconnect()
	{
		if (m_keypadcomms != null)
			m_keypadcomms.Stop();
	}

	/* (non-Javadoc)
	 * @see com.evvato.whitemoose.proxy.keypad.KeypadCommunicatorEventListener#KeypadCommunicator_handlePong(com.evvato.whitemoose.proxy.keypad.KeypadCommunicator)
	 */
	public void KeypadCommunicator_handlePong(KeypadCommunicator keypadCommunicator) {
		// A pong counts as a sign of life and refreshes the last-update time.
		Update();
	}
}

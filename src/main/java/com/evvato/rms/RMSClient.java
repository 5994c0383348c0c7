/*
 * Keeps a TCP session with an RMS server through a ManagedIPPort. It logs in with the details held
 * in m_LoginDetails, registers locally defined devices and their parameters, sends parameter
 * values, and turns received packets into listener events. Incoming bytes collect in m_RXBuffer,
 * and RX cuts them into packets with 23-byte headers, which a switch hands to one HandleMessage
 * method per message type. Outgoing messages are each wrapped by RMSProtocol into a packet with a
 * fresh sequence number. The m_LoggedIn flag gates most sending: it turns true on the first
 * RoomDetails message, which triggers registration of every stored device and the ConnectLinx
 * checksum, and it turns false on disconnect or error.
 */
package com.evvato.rms;

import com.draravo.lib.ipcommunications.ManagedIPPort;
import com.draravo.lib.ipcommunications.ManagedIPPortEventListener;
import com.draravo.util.ByteBuffer;
import com.draravo.util.StringUtil;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Acts as its own listener for the ManagedIPPort and the ConnectLinx helper, both of which are
 * created with this in the field initializers below, so their callbacks arrive in the
 * ManagedIPPort_ and ConnectLinx_ methods further down.
 */
public class RMSClient implements ManagedIPPortEventListener,RMSCommunications, ConnectLinx.ConnectLinxEventListener{
	
	/**
	 * Sent as the module version in the login details, and also set as the version of every
	 * software device built by RMSClientDevice.
	 */
	private static String VERSION = "1.00.0";
	
	
	/**
	 * The remote port is set in the constructor. The host comes from the two-argument constructor,
	 * setIPAddress or Connect(String).
	 */
	private ManagedIPPort m_Server = new ManagedIPPort(this);
	private RMSClientEventListener m_EventListener = null;
	/**
	 * GetNextSequenceNo increments before it returns, so the first packet sent carries 2, not 1.
	 */
	private int m_SequenceNo = 1;

	/**
	 * Public, and also returned by getClientLoginDetails. SetSystemDetails fills it,
	 * FillInstanceBasicLoginInfo adds the network fields, and HandleMessage_RoomInformation
	 * overwrites the room fields. TX_NetLinxLoginEX serializes it at send time, so every change
	 * made before that point is included.
	 */
	public RMSMSG_NetLinxLoginEX m_LoginDetails = new RMSMSG_NetLinxLoginEX();
	/**
	 * Holds the most recent RoomInformation message; it is replaced with a fresh object for each
	 * message after the first.
	 */
	private RMSMSG_RoomInformation m_RoomInfo = new RMSMSG_RoomInformation();
	/**
	 * Owns the action groups and actions whose XML and checksum are sent to the server in the
	 * ConnectLinx messages.
	 */
	private ConnectLinx.RMSConnectLinx m_ConnectLinx = new ConnectLinx.RMSConnectLinx(this); 
	
	/**
	 * Both built-in devices are created as software devices. They are put into m_Devices only by
	 * SetSystemDetails, under these identifiers, which are the same strings the SetStockParam_
	 * methods look up.
	 */
	private RMSClientDevice m_DeviceSystem = new RMSClientDevice("RMSStockDevice-System",true);
	private RMSClientDevice m_DeviceSourceUsage = new RMSClientDevice("RMSStockDevice-SourceUsage",true);
	/**
	 * RX deletes the bytes it has consumed, so between calls this holds only the start of a packet
	 * whose remaining bytes have not arrived yet.
	 */
	private ByteBuffer m_RXBuffer = new ByteBuffer();		// received bytes not yet made into packets
	
	
	/**
	 * Turns true only in HandleMessage_RoomDetail, and false on disconnect or port error.
	 * Registration, parameter values and ConnectLinx messages are sent only while it is true.
	 */
	private boolean m_LoggedIn;
	/**
	 * Set by a RoomInformation message. It makes the next disconnect reconnect once; Disconnect()
	 * clears it so that a requested disconnect stays down.
	 */
	private boolean m_RoomAssignedReconnect;
	
	private String m_Identifier="";
	private String m_Name = "";
	private int m_ID = -1;
	/**
	 * Maps device identifier to RMSClientDevice. It holds the stock devices and every device added
	 * by AddDevice.
	 */
	private Hashtable m_Devices = new Hashtable();
	/**
	 * Kept from SetSystemDetails until FillInstanceBasicLoginInfo copies it into the login details
	 * on connect.
	 */
	private String m_ClientIPAddress = "";
	/**
	 * Maps an Integer appointment ID to an RMS_Appointment. Request_Appointment_List swaps in a
	 * new, empty table before each request.
	 */
	private Hashtable m_Appointments = new Hashtable();
	
	
	public RMSClient(RMSClientEventListener ClientEventListener) {
		// A null listener is allowed: every event and log call below checks for it and does
		// nothing.
		m_EventListener = ClientEventListener;
		
		
		// No host is set here, so Connect() without arguments does nothing until a host is
		// supplied.
		m_Server.setRemotePort(RMSProtocol.RMSPORT);
		m_Server.setUseKeepAlives(true);
		// The interval value 30000 is interpreted by ManagedIPPort.
		m_Server.setMaintenanceInterval(30000);
	
	}
	
	public Hashtable getAppointments(){
		// Returns the live table. Because Request_Appointment_List replaces the field, a reference
		// taken before a new request keeps the old contents.
		return m_Appointments;
	}
	
	// ----------------- Public Interface -----------------------------
	
	public RMSClient(RMSClientEventListener ClientEventListener, String rmsServerAddr){
		// Chains first so the port settings apply, then stores the host so the argument-free
		// Connect() can be used.
		this(ClientEventListener);
		m_Server.setRemoteHost(rmsServerAddr);
	}
		
	public void Connect(String rmshost){
		// Unlike Connect(), this calls the port whatever the current connection state is.
		m_Server.Connect(rmshost, RMSProtocol.RMSPORT);
		LogEntry_Info(MessageFormat.format("Connect() to Host: {0}",rmshost));
	}
	
	public void Connect(){
		// Does nothing when no host is set or a connection already exists.
		if ((!"".equals(m_Server.getRemoteHost())) && !(m_Server.getConnected())){
			m_Server.Connect();
			LogEntry_Info(MessageFormat.format("Connect() to Host: {0}",m_Server.getRemoteHost()));
		}
	}

	public void Disconnect(){
		// Cleared before the port disconnects so that ManagedIPPort_handleDisconnected does not
		// start the one-time reconnect.
		m_RoomAssignedReconnect = false;
		m_Server.Disconnect();
		LogEntry_Info(MessageFormat.format("Disconnect() from Host: {0}",m_Server.getRemoteHost()));
	}
	
	public void Reconnect(){
		m_Server.ReConnect();
	}
	
	public RMSMSG_NetLinxLoginEX getClientLoginDetails(){
		return m_LoginDetails;
	}
	
	public String getName(){
		return m_Name;
	}
	
	public void setName(String name){
		m_Name = name;
	}
	
	public String getIdentifier(){
		return m_Identifier;
	}
	
	public void setIdentifier(String identifier){
		m_Identifier = identifier;
	}
	
	public void setID(int id){
		m_ID = id;
	}
	
	public int getID(){
		return m_ID;
	}
	
	public String getLocalHost(){
		// The local host is read from the port's underlying IP port at the time of the call.
		return m_Server.getIPPort().getLocalHost();
	}
	
	public String getIPAddress(){
		return m_Server.getRemoteHost();
	}
	
	public void setIPAddress(String host){
		m_Server.setRemoteHost(host);
	}
	
	public boolean getIsConnected(){
		return m_Server.getConnected();
	}
	
	public boolean getIsLoggedIn(){
		return m_LoggedIn;
	}
	
	public Enumeration getDeviceIdentifiers(){
		// Returns a live Hashtable enumeration, in unspecified order. After SetSystemDetails it
		// includes the two stock device identifiers.
		return m_Devices.keys();
		
	}
	
	public void SetSystemDetails(String name,String owner,String location,String ClientIPAddress,String controlURL,String version,String serialnumber,int metric){
		
		// Used only later, by FillInstanceBasicLoginInfo, when the port connects.
		m_ClientIPAddress = ClientIPAddress;
		
		// Builds the unique identifier from the serial number and metric. For example, serial "S1"
		// with metric 7 gives "S1:33001:1:7".
		m_LoginDetails.NetlinxUniqueIdentifier =  MessageFormat.format("{0}:33001:1:{1}",serialnumber,new Integer(metric));
		// AddDevice reads SystemNumber to build each device's DPS, so devices added after this
		// call get system 1.
		m_LoginDetails.SystemNumber = 1;  
		m_LoginDetails.MasterVersion = version;
		m_LoginDetails.MasterSerialNumber = serialnumber;
		
		// Of the three service entries, only HTTP is marked valid.
		m_LoginDetails.TelnetInformation.Valid = false;
		m_LoginDetails.TelnetInformation.Port = 23;
		m_LoginDetails.TelnetInformation.SecurityEnabled = false;

		m_LoginDetails.HTTPInformation.Valid = true;
		m_LoginDetails.HTTPInformation.Port = 80;
		m_LoginDetails.HTTPInformation.SecurityEnabled = false;

		m_LoginDetails.ICSPInformation.Valid = false;
		m_LoginDetails.ICSPInformation.Port = 1319;
		m_LoginDetails.ICSPInformation.SecurityEnabled = false;
		
		m_LoginDetails.MeetingManagerModuleName = "AMX Java RMSClient Assembly";
		m_LoginDetails.MeetingManagerModuleVersion = VERSION;

		m_LoginDetails.SupportsWelcomeImages = false;
		
		// The serial number serves as room UUID until a RoomInformation message from the server
		// replaces it.
		m_LoginDetails.RoomUUID = serialnumber;
		m_LoginDetails.RoomName = name;
		m_LoginDetails.RoomOwner = owner;
		m_LoginDetails.RoomLocation = location;
		m_LoginDetails.TimezoneID = 65535;
		
		// The Java literal "\\" is a single backslash character.
		m_LoginDetails.ConnectLinxRoute = "\\";
		
		// The ConnectLinx helper receives the same room values as the login, plus a fixed URL
		// literal.
		m_ConnectLinx.SetRoomInfo(m_LoginDetails.RoomUUID,
								m_LoginDetails.RoomName ,
								m_LoginDetails.RoomLocation,
								m_LoginDetails.RoomOwner,
								"http://www.yourroom.com");
		
		// Initialize RMS Stock System Device
		m_DeviceSystem.DeviceDPS = new RMS_NetLinxDevice("0:1:0");
		// Hashtable.put replaces the entry with the same object on a repeated call, so calling
		// SetSystemDetails twice still leaves one entry per stock device.
		m_DeviceSystem.Name ="System";
		synchronized (m_Devices){
			m_Devices.put(m_DeviceSystem.Identifier,m_DeviceSystem );
		}				
				
		m_DeviceSourceUsage.DeviceDPS = new RMS_NetLinxDevice("0:0:0");
		m_DeviceSourceUsage.Name ="Source Usage";
		synchronized (m_Devices){
			m_Devices.put(m_DeviceSourceUsage.Identifier,m_DeviceSourceUsage );
		}

		// The stock system parameters go through AddDeviceParameter_Advanced. They are registered
		// at once when logged in, and otherwise at login by RegisterAllDevices. A second
		// SetSystemDetails call only logs duplicate warnings, because the parameter ids already
		// exist.
		Parameter paramSystemPower = new Parameter(0,1,"1",0,1,0,"","Off|On",1,0,"1");
		AddDeviceParameter_Advanced("RMSStockDevice-System","RMSStockParam-SysPower","Power", paramSystemPower);
		
		Parameter paramSystemOnline = new Parameter(0,1,"0",5,3,0,"","Offline|Online",1,0,"1");
		AddDeviceParameter_Advanced("RMSStockDevice-System","RMSStockParam-SysOnline","System Online", paramSystemOnline);

	
	}
		
	public void SetLoginDetails(String UniqueID, int SystemNo, String MasterVersion, String MasterSerialNo){
		// Overwrites only these four identity fields. Everything else set by SetSystemDetails
		// stays as it was.
		m_LoginDetails.NetlinxUniqueIdentifier = UniqueID;
		m_LoginDetails.SystemNumber = SystemNo;
		m_LoginDetails.MasterVersion = MasterVersion;
		m_LoginDetails.MasterSerialNumber = MasterSerialNo;
	}
	
	public void SetLoginDetails(RMSMSG_NetLinxLoginEX NetLinxLoginData)
	{
		// Replaces the whole object, so values written earlier by SetSystemDetails are dropped.
		// Later login packets and getClientLoginDetails use the new object.
		m_LoginDetails = NetLinxLoginData;
	}
	
	public boolean AddDevice(String deviceid, String manufacturer,String model,int deviceno, int port, boolean bConnectLinx){
			
		// An existing identifier makes the call return false without changing the stored device.
		RMSClientDevice rmsDevice = FindClientDevice(deviceid);
		if (rmsDevice != null){
			LogEntry_Warning(MessageFormat.format("AddDevice(): Device ''{0} {1}'' already exists as {2}!",manufacturer,model ,rmsDevice.DeviceDPS.ToDPSString()));
			return false;
		}
			
		// Passing false skips the software-device defaults, so the fields are set here instead.
		// The version string differs from VERSION.
		rmsDevice = new RMSClientDevice(deviceid,false);
		rmsDevice.bConnectLinx = bConnectLinx;
		// The system number is read from the login details at this moment, so SetSystemDetails or
		// SetLoginDetails should run first.
		rmsDevice.DeviceDPS = new RMS_NetLinxDevice(deviceno, port, m_LoginDetails.SystemNumber);
		rmsDevice.TypeID = 286;
		rmsDevice.Type = "CP-RMS Virtual";
		rmsDevice.SerialNumber = "N/A";
		rmsDevice.Version = "v0.00.000";
		rmsDevice.AddressType = 20;
		rmsDevice.Address = "Internal";
		// Doubled apostrophes in MessageFormat patterns print one apostrophe. Here the name is
		// simply "manufacturer model".
		rmsDevice.Name = MessageFormat.format("{0} {1}",manufacturer,model );
		rmsDevice.Manufacturer = manufacturer;
		rmsDevice.Model = model;
		
		
		
		synchronized (m_Devices){
			m_Devices.put(deviceid,rmsDevice );
		}				
		
		LogEntry_Info(MessageFormat.format("AddDevice(): Device ''{0} {1}'' added as {2}!",manufacturer,model ,rmsDevice.DeviceDPS.ToDPSString()));
		
		if (bConnectLinx){
			// Only ConnectLinx devices get an action group, and AddDeviceFunction later refuses
			// devices without one.
			m_ConnectLinx.AddActionGroup(rmsDevice.Name,rmsDevice.Identifier);	
		} else {
			LogEntry_Error(MessageFormat.format("AddDevice() bConnectLinx=false for deviceid ''{0}''", deviceid));
		}
		
		// Before login the device stays in m_Devices and is registered by RegisterAllDevices when
		// RoomDetails arrives.
		if (m_LoggedIn){
			RegisterDevice(rmsDevice);
		} else {
			LogEntry_Error(MessageFormat.format("AddDevice() m_LoggedIn=false for deviceid ''{0}''",deviceid));
		}
		
		// Returns true even when the device is only stored and not yet registered with the server.
		return true;
	}
	
	public void RemoveDevice(String deviceinstanceid){
		// An unknown identifier is ignored. Removal is local and in the ConnectLinx helper only;
		// this method sends nothing to the server.
		RMSClientDevice clientDevice = (RMSClientDevice)m_Devices.get(deviceinstanceid);				
		if (clientDevice != null){
			m_Devices.remove(deviceinstanceid);
			
			if (clientDevice.bConnectLinx)
			{
				m_ConnectLinx.RemoveActionGroup(clientDevice.Name,clientDevice.Identifier);
			}
		}
		
	}

	public void AddDeviceParameter_Advanced(String deviceid, String paramid, String name, Parameter newParam){
		
		
			
		// Unknown devices and duplicate parameter ids only log a warning, and the caller's
		// Parameter is left untouched.
		RMSClientDevice rmsDevice = FindClientDevice(deviceid);
		if (rmsDevice != null){
		
			Parameter existParam = rmsDevice.FindParameter(paramid);
			if (existParam != null){
				LogEntry_Warning(MessageFormat.format("AddDeviceParameter(): Parameter {0} for device ''{1}'' already exists!",existParam.Name,rmsDevice.Name ));
				return;
			}
			
			// Writes identifier, DPS and name into the caller's object, so one Parameter instance
			// should not be passed for two devices.
			newParam.Identifier = paramid;
			newParam.DeviceDPS = rmsDevice.DeviceDPS;
			newParam.Name = name;
			
			// The return value is not needed because the duplicate check above has already run.
			rmsDevice.AddParameter(paramid,newParam);
		
			if (m_LoggedIn){
				TX_RegisterParam(newParam);
			} else {
				LogEntry_Warning(MessageFormat.format("Cannot Register Parameter ''{0}'' as m_LoggedIn==null",newParam.Name));
			}	
		} else {
			
			LogEntry_Warning(MessageFormat.format("AddDeviceParameter(): Couldnt find Device with identifier {0}!",deviceid));
		}		
	}
	
	public void AddDeviceParameter_Simple(String deviceid, String paramid, String name, boolean isNumeric){
			
		RMSClientDevice rmsDevice = FindClientDevice(deviceid);
		if (rmsDevice != null){
		
			Parameter existParam = rmsDevice.FindParameter(paramid);
			if (existParam != null){
				LogEntry_Warning(MessageFormat.format("AddDeviceParameter(): Parameter {0} for device ''{1}'' already exists!",existParam.Name,rmsDevice.Name ));
				return;
			}
				
			// Only the type differs with the flag: 0 when numeric, 1 otherwise. All other fields
			// are cleared.
			Parameter newParam = new Parameter(paramid);
			newParam.DeviceDPS = rmsDevice.DeviceDPS;
			newParam.Name = name;
			
			newParam.Type = isNumeric?0:1;
			newParam.Threshold = "";
			newParam.ThresholdComparison = 0;
			newParam.ThresholdStatus = 1;
			newParam.CanReset = false;
			newParam.ResetValue = "";
			newParam.EnumerationList = "";
			newParam.Minimum = 0;
			newParam.Maximum = 0;
			newParam.Operation = 0;
			newParam.Value = "";
			newParam.Units = "";
			newParam.StockParam = false;
			newParam.TrackChanges = false;
			newParam.MigrateParam = false;
			newParam.OldName="";
			
			rmsDevice.AddParameter(paramid,newParam);
		
			if (m_LoggedIn){
				TX_RegisterParam(newParam);
			}	
		} else {
			
			LogEntry_Warning(MessageFormat.format("AddDeviceParameter(): Could not find Device with identifier {0}!",deviceid));
		}		
	}
	
	public void AddDeviceIndexParameter_Simple(String deviceid, String paramid, String name, String enumlist){
			
		RMSClientDevice rmsDevice = FindClientDevice(deviceid);
		if (rmsDevice != null){
		
			Parameter existParam = rmsDevice.FindParameter(paramid);
			if (existParam != null){
				LogEntry_Warning(MessageFormat.format("AddDeviceParameter(): Parameter ''{0}'' for device ''{1}'' already exists!",existParam.Name,rmsDevice.Name ));
				return;
			}
			
			Parameter newParam = new Parameter(paramid);
			newParam.DeviceDPS = rmsDevice.DeviceDPS;
			newParam.Name = name;
			
			// Type 0 with a non-empty enumeration list, so UpdateDeviceParameterValue sends the
			// position of a named value rather than the text.
			newParam.Type = 0;
			newParam.Threshold = "";
			newParam.ThresholdComparison = 0;
			newParam.ThresholdStatus = 1;
			newParam.CanReset = false;
			newParam.ResetValue = "";
			newParam.EnumerationList = enumlist;
			newParam.Minimum = 0;
			newParam.Maximum = 0;
			newParam.Operation = 0;
			newParam.Value = "";
			newParam.Units = "";
			newParam.StockParam = false;
			newParam.TrackChanges = false;
			newParam.MigrateParam = false;
			newParam.OldName="";
			
			rmsDevice.AddParameter(paramid,newParam);
		
			if (m_LoggedIn){
				TX_RegisterParam(newParam);
			}	
		} else {
			
			LogEntry_Warning(MessageFormat.format("AddDeviceParameter(): Could not find Device with identifier {0}!",deviceid));
		}		
	}
		
	public void UpdateDeviceParameterValue(String deviceid, String paramid, String value){
		
		RMSClientDevice clientDevice = (RMSClientDevice)m_Devices.get(deviceid);				
		// Null when either the device or the parameter id is unknown; both cases take the error
		// branch below.
		Parameter param =  FindDeviceParameter(deviceid,paramid);
		
		if (param != null){
			RMSMSG_SetParamValue setparam = new RMSMSG_SetParamValue();
			setparam.Name = param.Name;
			setparam.DeviceDPS = param.DeviceDPS;
			setparam.Operation = 0;
			
			// For enumerated parameters the server receives the index returned by
			// RMSStock.GetIndexOfNamedValue. A value not in the list returns -1, which is logged,
			// and nothing is sent.
			if (!"".equals(param.EnumerationList)){
				int index = RMSStock.GetIndexOfNamedValue(value,param.EnumerationList);
				if (index != -1){
					setparam.Value = String.valueOf(index);
				} else {
					LogEntry_Error(MessageFormat.format("UpdateDeviceParameterValue() STRING: ''{0}'' is not a value of ''{1}''",value,param.Name));
					return;
				}
			} else {
				setparam.Value = value;
			}
			
		    // clientDevice cannot be null here, because the parameter was found through that same
		    // device.
		    LogEntry_Info(MessageFormat.format("UpdateDeviceParameterValue() STRING: ''{0}'' = {1} for ''{2}''.",param.Name,value,clientDevice.Name));
		    // TX_SetParamValue sends only while logged in and connected; otherwise the value is
		    // dropped, not queued.
		    TX_SetParamValue(setparam);
		 } else {
			 LogEntry_Error(MessageFormat.format("UpdateDeviceParameterValue() STRING: Could not update param ''{0}'' as RMS connection still establishing",paramid));
		 }
		
	}
		
	public void UpdateDeviceParameterValue(String deviceid, String paramid, int operation){
		
		RMSClientDevice clientDevice = (RMSClientDevice)m_Devices.get(deviceid);				
		Parameter param =  FindDeviceParameter(deviceid,paramid);
		
		if (param != null){
			// Sends an operation code with an empty value instead of a new value.
			RMSMSG_SetParamValue setparam = new RMSMSG_SetParamValue();
			setparam.Name = param.Name;
			setparam.Value = "";
			setparam.DeviceDPS = param.DeviceDPS;
			setparam.Operation = operation;
		    LogEntry_Info(MessageFormat.format("UpdateDeviceParameterValue() INT: ''{0}'' - {1} for ''{2}''.",param.Name,new Integer(operation),clientDevice.Name));
		    TX_SetParamValue(setparam);
		 } else {
			 LogEntry_Error(MessageFormat.format("UpdateDeviceParameterValue() INT: Could not update param ''{0}'' as RMS connection still establishing",paramid));
		 }
	}
	
	public void Reset_DeviceFunctions(String group){
		// Removes the ConnectLinx actions of the group; the caller is left to send a new checksum,
		// for example through UpdateConnectLinx.
		m_ConnectLinx.RemoveActions(group);
	}
	
	public void AddDeviceFunction(String deviceid, String functionid, int actionid,  String name, String helptext){
		
			
		RMSClientDevice rmsDevice = FindClientDevice(deviceid);
		// The device must exist and have been added with bConnectLinx true; otherwise the action
		// is not added and an error is logged.
		if (rmsDevice != null){
			if (rmsDevice.bConnectLinx){
				m_ConnectLinx.AddAction(deviceid,functionid,actionid,name,helptext,0);
			} else {
				LogEntry_Error(MessageFormat.format("AddDeviceFunction rmsDevice.bConnectLinx=false for deviceid ''{0}''",deviceid));
			}
		} else {
			LogEntry_Error(MessageFormat.format("AddDeviceFunction rmsDevice=null for deviceid ''{0}''",deviceid));
		} 
	}

	public void UpdateConnectLinx(){
		// When not logged in nothing is sent, since login itself sends the checksum in
		// HandleMessage_RoomDetail.
		if (m_LoggedIn){
		  TX_ConnectLinx_SendXSum(m_ConnectLinx.getiConnectLinxXSum());
		}
	}

	public void AddDeviceStockParam_Power(String deviceid,String customvalues){
			
		RMSClientDevice rmsDevice = FindClientDevice(deviceid);
		if (rmsDevice != null){

			// Each stock helper builds a Parameter with fixed settings and a fixed id, so a second
			// call for the same device only logs a duplicate warning from
			// AddDeviceParameter_Advanced.
			Parameter param = new Parameter(0,1,"1",0,1,0,"", "Off|On",1,0,"0");
			if (!"".equals(customvalues)){
				param.EnumerationList += "\\|" + customvalues;
			}
			
			// Must match the id used by SetStockParam_DevicePower.
			String paramid = "RMSStockParam-DevicePower";
			String name = "Power";
			AddDeviceParameter_Advanced(deviceid,paramid,name,param);
			
		} else {
			LogEntry_Warning(MessageFormat.format("AddDeviceStockParam_Power(): Could not find Device with identifier {0}!",deviceid));
		}		
	}

	public void AddDeviceStockParam_Online(String deviceid){
			
		RMSClientDevice rmsDevice = FindClientDevice(deviceid);
		if (rmsDevice != null){

			// Online and Communicating use the same constructor values apart from their value
			// lists.
			Parameter param = new Parameter(0,1,"0",5,4,0,"", "Offline|Online",1,0,"1");
			
			String paramid = "RMSStockParam-DeviceOnline";
			String name = "Device Online";
			AddDeviceParameter_Advanced(deviceid,paramid,name,param);
			
		} else {
			LogEntry_Warning(MessageFormat.format("AddDeviceStockParam_Online(): Could not find Device with identifier {0}!",deviceid));
		}		
	}

	public void AddDeviceStockParam_Communicating(String deviceid){
			
		RMSClientDevice rmsDevice = FindClientDevice(deviceid);
		if (rmsDevice != null){

			Parameter param = new Parameter(0,1,"0",5,4,0,"", "No|Yes",1,0,"1");
			
			String paramid = "RMSStockParam-DeviceCommunicating";
			String name = "Device Communicating";
			AddDeviceParameter_Advanced(deviceid,paramid,name,param);
			
		} else {
			LogEntry_Warning(MessageFormat.format("AddDeviceStockParam_Communicating(): Could not find Device with identifier {0}!",deviceid));
		}		
	}

	public void AddDeviceStockParam_LampHours(String deviceid, int threshold){
			
		RMSClientDevice rmsDevice = FindClientDevice(deviceid);
		if (rmsDevice != null){

			// The threshold is stored as text. LampHours and RunTime share identical settings and
			// differ only in id and name.
			Parameter param = new Parameter(0,1,Integer.toString(threshold),3,5,1,"0","" ,1,6,"", "Hours",0,0);
			
			String paramid = "RMSStockParam-LampHours";
			String name = "Lamp Hours";
			AddDeviceParameter_Advanced(deviceid,paramid,name,param);
			
		} else {
			LogEntry_Warning(MessageFormat.format("AddDeviceStockParam_LampHours(): Could not find Device with identifier {0}!",deviceid));
		}		
		
	}

	public void AddDeviceStockParam_TransportState(String deviceid){
			
		RMSClientDevice rmsDevice = FindClientDevice(deviceid);
		if (rmsDevice != null){

			// The same value list appears in SetStockParam_TransportState(String), which maps a
			// name to its position in it.
			Parameter param = new Parameter(0,0,"0",0,1,0,"0","Unknown\\|Play\\|Stop\\|Pause\\|FFwd\\|Rewind\\|Search Fwd\\|Search Rev\\|Record",1,0,"0", "",0,0);
			
			String paramid = "RMSStockParam-TransportState";
			String name = "Transport State";
			AddDeviceParameter_Advanced(deviceid,paramid,name,param);
			
		} else {
			LogEntry_Warning(MessageFormat.format("AddDeviceStockParam_TransportState(): Could not find Device with identifier {0}!",deviceid));
		}		
	}

	public void AddDeviceStockParam_RunTime(String deviceid, int threshold){
			
		RMSClientDevice rmsDevice = FindClientDevice(deviceid);
		if (rmsDevice != null){

			Parameter param = new Parameter(0,1,Integer.toString(threshold),3,5,1,"0","" ,1,6,"", "Hours",0,0);
			
			String paramid = "RMSStockParam-RunTime";
			String name = "Run Time";
			AddDeviceParameter_Advanced(deviceid,paramid,name,param);
			
		} else {
			LogEntry_Warning(MessageFormat.format("AddDeviceStockParam_RunTime(): Could not find Device with identifier {0}!",deviceid));
		}		
		
	}
	
	public void SetStockParam_SystemPower(boolean power)
	{
		// The parameter carries the "Off|On" list, so UpdateDeviceParameterValue converts the text
		// to its index before sending.
		UpdateDeviceParameterValue("RMSStockDevice-System","RMSStockParam-SysPower",power?"On":"Off");
	}

	public void SetStockParam_SystemOnline(boolean online)
	{
		UpdateDeviceParameterValue("RMSStockDevice-System","RMSStockParam-SysOnline",online?"Online":"Offline");
	}

	public void SetStockParam_HelpRequest(String message)
	{
		// SetSystemDetails adds only SysPower and SysOnline. Unless a parameter with this id was
		// added to the system device, the lookup fails and an error is logged.
		UpdateDeviceParameterValue("RMSStockDevice-System","RMSStockParam-SysHelpRequest",message);
	}

	public void SetStockParam_MaintenanceRequest(String message)
	{
		UpdateDeviceParameterValue("RMSStockDevice-System","RMSStockParam-SysMaintenance",message);
	}

	public void SetStockParam_ServiceMode(boolean service)
	{
		UpdateDeviceParameterValue("RMSStockDevice-System","RMSStockParam-SysService",service?"Service":"Normal");
	}
	
	public void SetStockParam_SourceUsage(String sourcename, int usagehours){
		// The source name serves as the parameter id on the source-usage device, so a parameter
		// with that id must be added first.
		UpdateDeviceParameterValue("RMSStockDevice-SourceUsage",sourcename,Integer.toString(usagehours));
	}

	public void SetStockParam_DevicePower(String deviceid, boolean power)
	{
		UpdateDeviceParameterValue(deviceid,"RMSStockParam-DevicePower",power?"On":"Off");
	}
	
	public void SetStockParam_DeviceOnline(String deviceid, boolean online)
	{
		UpdateDeviceParameterValue(deviceid,"RMSStockParam-DeviceOnline",online?"Online":"Offline");
	}
	
	public void SetStockParam_DeviceCommunicating(String deviceid, boolean communicating){
		UpdateDeviceParameterValue(deviceid,"RMSStockParam-DeviceCommunicating",communicating?"Yes":"No");
	}
	
	public void SetStockParam_LampHours(String deviceid, int newhours)
	{
		UpdateDeviceParameterValue(deviceid,"RMSStockParam-LampHours",Integer.toString(newhours));
	}
	
	public void SetStockParam_TransportState(String deviceid, int newstate)
	{
		UpdateDeviceParameterValue(deviceid,"RMSStockParam-TransportState",Integer.toString(newstate));
	}
	
	public void SetStockParam_TransportState(String deviceid, String sState)
	{
		// A name not in the list logs a warning and sends nothing.
		int newstate = RMSStock.GetIndexOfNamedValue(sState,"Unknown\\|Play\\|Stop\\|Pause\\|FFwd\\|Rewind\\|Search Fwd\\|Search Rev\\|Record");
		if (newstate != -1){
			UpdateDeviceParameterValue(deviceid,"RMSStockParam-TransportState",Integer.toString(newstate));
		} else {
			LogEntry_Warning(MessageFormat.format("SetStockParam_TransportState(): Did not set the value for ''TransportState'' because {0} was not a valid value! DeviceID was: {1}",sState,deviceid));
		}
	}
	
	public void SetStockParam_RunTime(String deviceid, int newhours){
		UpdateDeviceParameterValue(deviceid,"RMSStockParam-RunTime",Integer.toString(newhours));
	}
	
		
	// ----------------- Private Stuff  -----------------------------
	
	private void FillInstanceBasicLoginInfo(){
		// Runs on every connect, taking the host name from the port and the IP address stored by
		// SetSystemDetails; the other network fields are sent blank.
		m_LoginDetails.HostName = m_Server.getIPPort().getLocalHost();
		m_LoginDetails.IPFlags = true;
		m_LoginDetails.IPAddress = m_ClientIPAddress;		
		m_LoginDetails.SubnetMask = "";
		m_LoginDetails.Gateway = "";
		m_LoginDetails.DNSServers = "";
		m_LoginDetails.MACAddress = "";
	
	}
	
	private void RegisterDevice(RMSClientDevice regDevice){
		
		// The device is sent before its parameters. Parameters follow in Hashtable order, which is
		// unspecified.
		if (m_LoggedIn){
			TX_RegisterDevice(regDevice);
			Enumeration params =  regDevice.Params.elements();
			while (params.hasMoreElements()){
				Parameter p = (Parameter)params.nextElement(); 
				TX_RegisterParam(p);
			}
		} else {
			LogEntry_Error(MessageFormat.format("Cannot RegisterDevice ''{0}'' and m_LoggedIn==false",regDevice.DeviceDPS.toString()));
		}
	}
	
	private void RegisterAllDevices(){
		if (m_LoggedIn){
			// Called once per login from HandleMessage_RoomDetail. It covers stock devices as well
			// as those added by AddDevice.
			Enumeration devices = m_Devices.elements();
			while (devices.hasMoreElements()){
				RMSClientDevice d = (RMSClientDevice)devices.nextElement(); 
				RegisterDevice(d);
			}
		} else {
			LogEntry_Warning("Cannot RegisterAllDevices() as m_LoggedIn=false");
		}
		
	}
	
	private RMSClientDevice FindClientDevice(String deviceid){
		return (RMSClientDevice)m_Devices.get(deviceid);				
	}
	
	
	private Parameter FindDeviceParameter(String deviceid,String paramid){
		RMSClientDevice rmsDevice = FindClientDevice(deviceid);
		if (rmsDevice != null){
			return rmsDevice.FindParameter(paramid);
		}
		return null;		
	}
	
	
	private int GetNextSequenceNo(){
		// Wraps after 65535, so every number sent lies in 1..65535. For example, 65535 becomes
		// 65536, which resets to 1.
		m_SequenceNo ++;
		if (m_SequenceNo>65535){
			m_SequenceNo = 1;
		}
		return m_SequenceNo;
	}
	
	private void TX_NetLinxLoginEX(){
		
			
		try{
			// The login details are serialized now, so fields filled by SetSystemDetails,
			// FillInstanceBasicLoginInfo or an earlier RoomInformation are all included.
			byte[] msgLoginData = RMSProtocol.CreatePacketData(m_LoginDetails);
			RMSPacket packet = new RMSPacket();
			packet.SequenceNumber = GetNextSequenceNo();
			packet.MessageType = RMS_MsgType.NetLinxLoginEX;
			packet.MessageData = msgLoginData;
			packet.DataLength = msgLoginData.length;
			
			byte[] packetbytes = RMSProtocol.CreatePacketWithHeader(packet);
			
			if (m_Server.getConnected()){
				LogEntry_Info(MessageFormat.format("TX NetLinxLoginEX() Attempting to Login to RMS with system ID ''{0}''",m_LoginDetails.NetlinxUniqueIdentifier));
				if (m_Server.getConnected()){
					// Marks that a reply is expected; the server answers with RoomDetails or
					// RoomInformation, handled in RX.
					m_Server.setExpectingData(true);
					m_Server.TX(packetbytes);
				}
			} else {
				LogEntry_Warning("TX NetLinxLoginEX() Cant send request because not connected in!");
			}
			
		}catch (Exception ex){
			LogEntry_Error(MessageFormat.format("RMSCLIENT.TX_NetLinxLoginEX:{0}",ex.getMessage()));			
			
		}
	}
	
	private void TX_Pong(){
		
		try{
			// Sent only in reply to a server Ping and carries no payload.
			RMSPacket packet = new RMSPacket();
			packet.SequenceNumber = GetNextSequenceNo();
			packet.MessageType = RMS_MsgType.Pong;
			packet.MessageData = null;
			packet.DataLength = 0;
						
			byte[] packetbytes = RMSProtocol.CreatePacketWithHeader(packet);
	
			LogEntry_Info("TX Pong()");
			if (m_Server.getConnected()){
				m_Server.TX(packetbytes);
			}
		}catch (Exception ex){
			LogEntry_Error(MessageFormat.format("RMSCLIENT.TX_Pong:{0}",ex.getMessage()));			
			
		}
	}

	
	private void TX_GetAppointmentList(RMSMSG_GetAppointmentList getappointmentlist){
		
		
		try{
			byte[] msgGetAppointmentList = RMSProtocol.CreatePacketData(getappointmentlist);
			RMSPacket packet = new RMSPacket();
			packet.SequenceNumber = GetNextSequenceNo();
			packet.MessageType = RMS_MsgType.GetAppointments;
			packet.MessageData = msgGetAppointmentList;
			
			// Routed to the appointment handler; the reply arrives as an AppointmentList message.
			packet.Routing = RMS_MsgRouting.AppoinmentTroller;
			
			packet.DataLength = msgGetAppointmentList.length;
			
			byte[] packetbytes = RMSProtocol.CreatePacketWithHeader(packet);
			
			LogEntry_Info("TX_GetAppointmentList()");
			if (m_Server.getConnected()){
				m_Server.setExpectingData(true);
				m_Server.TX(packetbytes);
			}
		}catch (Exception ex){
			LogEntry_Error(MessageFormat.format("RMSCLIENT.TX_GetAppointmentList:{0}",ex.getMessage()));			
			
		}
	}

	
	private void TX_Ping(){
		
		
		try{
			// Sent on each keep-alive tick from the port. The server's Pong sets communication
			// good in HandleMessage_Pong.
			RMSPacket packet = new RMSPacket();
			packet.SequenceNumber = GetNextSequenceNo();
			packet.MessageType = RMS_MsgType.Ping;
			packet.MessageData = null;
			packet.DataLength = 0;
			
			
			byte[] packetbytes = RMSProtocol.CreatePacketWithHeader(packet);
	
			LogEntry_Info("TX Ping()");
			if (m_Server.getConnected()){
				m_Server.setExpectingData(true);
				m_Server.TX(packetbytes);
			}
		}catch (Exception ex){
			LogEntry_Error(MessageFormat.format("RMSCLIENT.TX_Pong:{0}",ex.getMessage()));			
			
		}
	}
	
	private void TX_RegisterDevice(RMSMSG_RegisterDevice regdevice){
		
		
		try{
			byte[] msgRegDevice = RMSProtocol.CreatePacketData(regdevice);
			RMSPacket packet = new RMSPacket();
			packet.SequenceNumber = GetNextSequenceNo();
			packet.MessageType = RMS_MsgType.RegisterDevice;
			packet.MessageData = msgRegDevice;
			// Device and parameter registration and value updates all use the equipment-monitor
			// routing.
			packet.Routing = RMS_MsgRouting.EquipmentMonitor;
			packet.DataLength = msgRegDevice.length;
			
			byte[] packetbytes = RMSProtocol.CreatePacketWithHeader(packet);
			
			LogEntry_Info(MessageFormat.format("TX RegisterDevice() {0} as ''{1}''",regdevice.DeviceDPS.ToDPSString(),regdevice.Name));
			if (m_Server.getConnected()){
				m_Server.TX(packetbytes);
			}
		}catch (Exception ex){
			LogEntry_Error(MessageFormat.format("RMSCLIENT.TX_RegisterDevice:{0}",ex.getMessage()));			
		}
	}

	private void TX_RegisterParam(RMSMSG_RegisterParam regparam){
		
		try{
			byte[] msgRegParam = RMSProtocol.CreatePacketData(regparam);
			RMSPacket packet = new RMSPacket();
			packet.SequenceNumber = GetNextSequenceNo();
			packet.MessageType = RMS_MsgType.RegisterParam;
			packet.MessageData = msgRegParam;
			packet.Routing = RMS_MsgRouting.EquipmentMonitor;
			packet.DataLength = msgRegParam.length;
			
			packet.SequenceNumber = GetNextSequenceNo();
			byte[] packetbytes = RMSProtocol.CreatePacketWithHeader(packet);
			
			LogEntry_Info(MessageFormat.format("TX RegisterParam() ''{0}'' for device ''{1}''",regparam.Name,regparam.DeviceDPS.ToDPSString() ));
			// The packet is built, and sequence numbers are consumed, even when it is not sent
			// because the client is not logged in or not connected.
			if (m_LoggedIn && m_Server.getConnected()){
				m_Server.TX(packetbytes);
			}
		}catch (Exception ex){
			LogEntry_Error(MessageFormat.format("RMSCLIENT.TX_RegisterParam:{0}",ex.getMessage()));			
		}
	}
	
	private void TX_SetParamValue(RMSMSG_SetParamValue setparam){
		
		try{
			byte[] msgSetParam = RMSProtocol.CreatePacketData(setparam);
			RMSPacket packet = new RMSPacket();
			packet.SequenceNumber = GetNextSequenceNo();
			packet.MessageType = RMS_MsgType.ParameterSetValue;
			packet.MessageData = msgSetParam;
			packet.Routing = RMS_MsgRouting.EquipmentMonitor;
			packet.DataLength = msgSetParam.length;
			
			byte[] packetbytes = RMSProtocol.CreatePacketWithHeader(packet);
			
			LogEntry_Info(MessageFormat.format("TX SetParamValue() ''{0}'' = {1} for device {2}",setparam.Name,setparam.Value,setparam.DeviceDPS.ToDPSString()));
			if (m_LoggedIn && m_Server.getConnected()){
				m_Server.TX(packetbytes);
			}
		}catch (Exception ex){
			LogEntry_Error(MessageFormat.format("RMSCLIENT.TX_SetParamValue:{0}",ex.getMessage()));			
			
		}
		
	}
	
	private void TX_ConnectLinx_SendXSum(int xSum){
		try{
		
			RMSMSG_ConnectLinx_SendXSum cntlxCheckSum = new RMSMSG_ConnectLinx_SendXSum();
			cntlxCheckSum.xsum = xSum;
			
			byte[] msgCntlxXSum = RMSProtocol.CreatePacketData(cntlxCheckSum);
			RMSPacket packet = new RMSPacket();
			packet.SequenceNumber = GetNextSequenceNo();
			packet.MessageType = RMS_MsgType.ConnectLinxFileChecksum;
			packet.MessageData = msgCntlxXSum;
			// Both ConnectLinx messages use the system-manager routing.
			packet.Routing = RMS_MsgRouting.SystemManager;
			packet.DataLength = msgCntlxXSum.length;
			
			byte[] packetbytes = RMSProtocol.CreatePacketWithHeader(packet);
			
			LogEntry_Info(MessageFormat.format("TX ConnectLinx_SendXSum() XSum = {0}",new Integer(xSum)));
			if (m_LoggedIn && m_Server.getConnected()){
				m_Server.TX(packetbytes);
			}
		}catch (Exception ex){
			LogEntry_Error(MessageFormat.format("RMSCLIENT.TX_ConnectLinx_SendXSum:{0}",ex.getMessage()));			
			
		}
		
	}
	
	private void TX_ConnectLinx_SendFileChunk(int position, String chunk){
		
		
		try{
		
			RMSMSG_ConnectLinx_SendFileChunk fileChunk = new RMSMSG_ConnectLinx_SendFileChunk();
			fileChunk.chunk = chunk;
			// Position and text travel in one message. HandleMessage_ConnectLinx_RequestFile
			// always uses position 0.
			fileChunk.position = position;
			
			byte[] msgFileChunk = RMSProtocol.CreatePacketData(fileChunk);
			RMSPacket packet = new RMSPacket();
			packet.SequenceNumber = GetNextSequenceNo();
			packet.MessageType = RMS_MsgType.ConnectLinxFileChunk;
			packet.MessageData = msgFileChunk;
			packet.Routing = RMS_MsgRouting.SystemManager;
			packet.DataLength = msgFileChunk.length;
			
			byte[] packetbytes = RMSProtocol.CreatePacketWithHeader(packet);
			
			LogEntry_Info(MessageFormat.format("TX ConnectLinx_SendFileChunk() Sending {0} bytes.",new Integer(fileChunk.chunk.length())));
			if (m_LoggedIn && m_Server.getConnected()){
				m_Server.TX(packetbytes);
			}
		}catch (Exception ex){
			LogEntry_Error(MessageFormat.format("RMSCLIENT.TX_ConnectLinx_SendFileChunk:{0}",ex.getMessage()));			
			
		}
		
	}
	
	/**
	 * Takes out every complete packet, dispatches each one, and then trims the buffer. Bytes
	 * before a partial packet are discarded and the partial packet is kept for the next call. When
	 * no partial packet remains, the whole buffer is cleared, including any bytes that are not
	 * part of a packet.
	 */
	private void RX(ByteBuffer rxdata){
		
		int headstart = 0;
		int msgend = 0;
		// Stays -1 unless a header or payload runs past the end of the buffer.
		int incomplete = -1;	// where a packet starts whose bytes have not all come
		
		int times=0;
		// Packet header starts with byte 234 and ends with byte 235
		headstart = rxdata.indexof(RMSProtocol.HEADERSTART, msgend);
		
		while (headstart != -1){
			times++;
			
			// The header is 23 bytes long, with the end byte 22 past the start byte. For example,
			// a start at 10 puts the end byte at 32, so the buffer needs at least 33 bytes.
			int headend = headstart + 22;
			if (headend >= rxdata.length()) { incomplete = headstart; break; }
			// A missing end byte stops parsing with incomplete still -1, so the whole buffer is
			// then discarded.
			if (rxdata.UByteAt(headend)!= RMSProtocol.HEADEREND) break;
			
			ByteBuffer headerbuf = rxdata.substring(headstart,headend+1);
			ByteBuffer msgdata = new ByteBuffer();
			
			RMSPacket packet = new RMSPacket();
			
			// Each header field is a 3-byte slice after the start byte, decoded by
			// RMSProtocol.Decode_16bitValue.
			packet.MagicNumber = RMSProtocol.Decode_16bitValue(headerbuf.substring(1,4));
			packet.ProtocolVersion = RMSProtocol.Decode_16bitValue(headerbuf.substring(4,7));
			packet.DataLength = RMSProtocol.Decode_16bitValue(headerbuf.substring(7,10));
			packet.Flags = RMSProtocol.Decode_16bitValue(headerbuf.substring(10,13));
			packet.Routing = RMSProtocol.Decode_16bitValue(headerbuf.substring(13,16));
			packet.SequenceNumber = RMSProtocol.Decode_16bitValue(headerbuf.substring(16,19));
			packet.MessageType = RMSProtocol.Decode_16bitValue(headerbuf.substring(19,22));
			
			// A length of zero leaves msgdata empty; the handlers below then see an empty buffer.
			if ((packet.DataLength)>0){
				int start = headend+1;
				int end =  start+packet.DataLength;
				// For example, a header at 10 with DataLength 5 needs bytes 33 to 37. With only 36
				// bytes buffered, the packet at 10 is kept for the next call.
				if (packet.DataLength < 0 || end > rxdata.length()) { incomplete = headstart; break; }
				msgdata = rxdata.substring(headend+1,end);
			}
			
			// With the numbers above, msgend is 10 + 23 + 5 = 38, where the search for the next
			// start byte resumes.
			msgend = headstart +23+packet.DataLength;
					
			switch (packet.MessageType){
			
				case RMS_MsgType.Ping:
					HandleMessage_Ping();
					break;
				case RMS_MsgType.Pong:
					HandleMessage_Pong();
					break;
				case RMS_MsgType.ServerInfo:
					HandleMessage_ServerInfo(msgdata);	
                    break;
				case RMS_MsgType.ProductInformation:
					HandleMessage_ProductInfo(msgdata);
                    break;
				case RMS_MsgType.RoomDetails:
					HandleMessage_RoomDetail(msgdata);
                    break;
				case RMS_MsgType.RoomInformation:
                	HandleMessage_RoomInformation(msgdata);
                    break;
                case RMS_MsgType.ConnectLinxRequestFile:
                	HandleMessage_ConnectLinx_RequestFile(msgdata);
                	break;
                case RMS_MsgType.ConnectLinxPresetExecute:
                	HandleMessage_ConnectLinx_PresetExecute(msgdata);
                	break;
                case RMS_MsgType.AppointmentsChanged:
                	HandleMessage_ConnectLink_AppointmentsChanged(msgdata);
                	break;
                case RMS_MsgType.AppointmentList:
                	HandleMessage_ConnectLink_AppointmentList(msgdata);
                	break;
                // Unknown message types are logged and skipped; their bytes are still consumed.
                default:
               		String msg = MessageFormat.format("RX(). Unhandled Message from RMS: RMS_MsgType: {0}", new Integer(packet.MessageType));
                	LogEntry_Info(msg);
                	break;
            }
		
			
			// When the packet ends exactly at the buffer end, the loop stops and the delete below
			// empties the buffer.
			if (msgend < rxdata.length()){
				headstart =  rxdata.indexof(RMSProtocol.HEADERSTART,msgend);
			} else {
				headstart = -1;
			}
		}
		// an incomplete packet waits in the buffer for the rest of its bytes
		rxdata.delete(0, (incomplete >= 0) ? incomplete : rxdata.length());
	}
		
	private void HandleMessage_Ping(){
		
		LogEntry_Info("RX Ping().");
		
		// Every server Ping is answered with a Pong before anything else.
		TX_Pong();
	
		// A changed ConnectLinx definition is announced with a new checksum on the next server
		// Ping.
		if (m_ConnectLinx.getIsDirty()){
			TX_ConnectLinx_SendXSum(m_ConnectLinx.getiConnectLinxXSum());
		}		

	}
	
	private void HandleMessage_Pong(){
		// A Pong, like most server messages handled here, tells the port that communication is
		// working.
		m_Server.setCommunicationGood(true);
		LogEntry_Info("RX Pong().");
	}
	
	private void HandleMessage_ServerInfo(ByteBuffer msgdata){
		
		RMSMSG_ServerInfo serverinfo = new RMSMSG_ServerInfo();
		
		// Each Decode_StringValue call reads from next.value and is given next so that the
		// following read starts where this one stopped.
		BoxedInt next = new BoxedInt(0);
		serverinfo.HostPort = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		serverinfo.WebRoot = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		
		m_Server.setCommunicationGood(true);
		
		LogEntry_Info("RX ServerInfo() Received.");
		RaiseEvent_OnServerWebInfo(serverinfo.HostPort,serverinfo.WebRoot);
		
	}

	private void HandleMessage_ProductInfo(ByteBuffer msgdata){
		
		RMSMSG_ProductInfo product = new RMSMSG_ProductInfo();
		
		// A payload shorter than the 3-byte ID is ignored, and no event is raised.
		if (msgdata.length() < 3) return;
		product.ID = RMSProtocol.Decode_16bitValue(msgdata.substring(0,3));
		// The three strings follow the 3-byte ID.
		BoxedInt next = new BoxedInt(3);		
		
		product.Name = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		product.ShortName = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		product.Version = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		
		
		m_Server.setCommunicationGood(true);
		
		LogEntry_Info("RX ProductInfo() Received.");
		RaiseEvent_OnRMSProductInfo(product.ID,product.Name,product.ShortName,product.Version);
		
	}

	private void HandleMessage_RoomDetail(ByteBuffer msgdata){
		
		
		RMSMSG_RoomDetails roomdetail = new RMSMSG_RoomDetails();
		
		BoxedInt next = new BoxedInt(0);
		roomdetail.PrestigeLevel = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		// The checks in these handlers treat a negative next.value as a failed read. A truncated
		// payload returns without logging in.
		if (next.value < 0 || next.value + 3 > msgdata.length()) return;
		roomdetail.SeatCount = RMSProtocol.Decode_16bitValue(msgdata.substring(next.value,next.value+3));
		
		LogEntry_Info(MessageFormat.format("RX RoomDetail() Room Accepted by RMS. [PrestigeLevel=''{0}'', SeatCount={1}]",roomdetail.PrestigeLevel,new Integer(roomdetail.SeatCount)));
		
		// Only the first RoomDetails after connecting logs in, registers all devices, sends the
		// ConnectLinx checksum and raises OnLoggedIn. Later ones raise only OnRoomDetail.
		if (!m_LoggedIn){
			m_LoggedIn = true;
			
			RegisterAllDevices();
			
			int xsum = m_ConnectLinx.getiConnectLinxXSum();
			TX_ConnectLinx_SendXSum(xsum);
			
			RaiseEvent_OnLoggedIn(roomdetail.PrestigeLevel,roomdetail.SeatCount);
		}
		
		RaiseEvent_OnRoomDetail(roomdetail.PrestigeLevel,roomdetail.SeatCount);
		
	}
		
	private void HandleMessage_RoomInformation(ByteBuffer msgdata){
	
		
		// After the first message a fresh object is used, so values from an earlier message never
		// mix with the new one.
		if (m_RoomInfo.UniqueID != null){
			m_RoomInfo = new RMSMSG_RoomInformation();
		}
		
		BoxedInt next = new BoxedInt(0);
		m_RoomInfo.UniqueID = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		m_RoomInfo.Name = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		m_RoomInfo.Owner = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		m_RoomInfo.Location = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		// A payload too short for the time zone ID returns before the login details or the
		// reconnect flag are touched.
		if (next.value < 0 || next.value + 3 > msgdata.length()) return;
		m_RoomInfo.TimeZoneID = RMSProtocol.Decode_16bitValue(msgdata.substring(next.value,next.value+3));
		
		
		m_Server.setCommunicationGood(true);
		
		// The server's values replace those from SetSystemDetails, so the next login sends the
		// assigned UUID, name, owner and time zone.
		m_LoginDetails.RoomUUID = m_RoomInfo.UniqueID;
		m_LoginDetails.RoomName = m_RoomInfo.Name;
		m_LoginDetails.RoomOwner	= m_RoomInfo.Owner;
		m_LoginDetails.TimezoneID = m_RoomInfo.TimeZoneID;
		
		// The next disconnect then reconnects once, in ManagedIPPort_handleDisconnected.
		m_RoomAssignedReconnect = true;
		
		LogEntry_Info(MessageFormat.format("RX RoomInformation() Room Info Updated by RMS [Name={0}, Owner={1}, UUID={2}, TimeZoneID={3}]",m_RoomInfo.Name,m_RoomInfo.Owner,m_RoomInfo.UniqueID,new Integer(m_RoomInfo.TimeZoneID)));
		RaiseEvent_OnRoomInformation(m_RoomInfo.UniqueID, m_RoomInfo.Name, m_RoomInfo.Owner, m_RoomInfo.TimeZoneID);
		
	}

	private void HandleMessage_ConnectLink_AppointmentsChanged(ByteBuffer msgdata){
		
		// The payload is not read; any change leads to a full new request for the list.
		Request_Appointment_List();
	}
	
	private void HandleMessage_ConnectLink_AppointmentList(ByteBuffer msgdata){
		
	  m_Server.setCommunicationGood(true);
	  LogEntry_Info("RX ConnectLinx_AppointmentList() START.");
	 		  
	  // The payload must hold at least 26 bytes. The two counts sit in 3-byte slices at 20 and 23,
	  // and variable data starts at 26.
	  if (msgdata.length() < 26) return;
	  int NumberofMonthlySummaries = RMSProtocol.Decode_16bitValue(msgdata.substring(20,23));
	  int NumberofAppointments = RMSProtocol.Decode_16bitValue(msgdata.substring(23,26));
	  
	  BoxedInt next = new BoxedInt(26);
	  
	  LogEntry_Info("RX ConnectLinx_AppointmentList() PARSING SUMMARIES.");
	  // Monthly summaries are skipped: each Decode_8bitArray call only moves next past one
	  // summary.
	  for (int n=0;n<NumberofMonthlySummaries; n++){
		  if (next.value < 0 || next.value >= msgdata.length()) break;
		  RMSProtocol.Decode_8bitArray(msgdata,next.value,next);
	  }
	  
	  LogEntry_Info("RX ConnectLinx_AppointmentList() PARSING APPOINTMENTS.");
	  int nStart = next.value;
	  for (int n=0;n<NumberofAppointments; n++){
		  
		  RMS_Appointment ap = new RMS_Appointment();
	  
		  // Each appointment begins with a fixed 41-byte block: a 5-byte ID slice, then twelve
		  // 3-byte date and time slices. A list that runs short stops the loop, keeping the
		  // appointments already stored.
		  if (nStart < 0 || nStart + 41 > msgdata.length()) break;
		  ap.ID = RMSProtocol.Decode_32bitValue(msgdata.substring(nStart,nStart+5));
		  
		  ap.StartYear = RMSProtocol.Decode_16bitValue(msgdata.substring(nStart+5,nStart+8));
		  ap.StartMonth = RMSProtocol.Decode_16bitValue(msgdata.substring(nStart+8,nStart+11)) ;
		  ap.StartDay  = RMSProtocol.Decode_16bitValue(msgdata.substring(nStart+11,nStart+14));
		  ap.StartHour = RMSProtocol.Decode_16bitValue(msgdata.substring(nStart+14,nStart+17));
		  ap.StartMinute = RMSProtocol.Decode_16bitValue(msgdata.substring(nStart+17,nStart+20));
		  ap.StartSecond = RMSProtocol.Decode_16bitValue(msgdata.substring(nStart+20,nStart+23));
		  		  
		  ap.EndYear = RMSProtocol.Decode_16bitValue(msgdata.substring(nStart+23,nStart+26));
		  ap.EndMonth = RMSProtocol.Decode_16bitValue(msgdata.substring(nStart+26,nStart+29));
		  ap.EndDay = RMSProtocol.Decode_16bitValue(msgdata.substring(nStart+29,nStart+32));
		  ap.EndHour = RMSProtocol.Decode_16bitValue(msgdata.substring(nStart+32,nStart+35));
		  ap.EndMinute = RMSProtocol.Decode_16bitValue(msgdata.substring(nStart+35,nStart+38));
		  ap.EndSecond = RMSProtocol.Decode_16bitValue(msgdata.substring(nStart+38,nStart+41));
		 	  		  
		  // The strings start right after the fixed block.
		  next.value = nStart+41; 
		  ap.Subject = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		  
		  ap.Details = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		  ap.Scheduler = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		  ap.Attending = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		  if (next.value < 0 || next.value + 2 > msgdata.length()) break;
		  // The 8-bit fields are read from 2-byte slices, and next is advanced by hand because
		  // Decode_8bitValue gets no BoxedInt.
		  ap.OutdoorActivity = RMSProtocol.Decode_8bitValue(msgdata.substring(next.value,next.value+2));
		  next.value += 2;
		  ap.ConnectLinxPreset = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		  ap.WelcomeMessage = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		  ap.WelcomeImageURL = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
	   
		  if (next.value < 0 || next.value + 2 > msgdata.length()) break;
		  ap.AutoRunPreset = RMSProtocol.Decode_8bitValue(msgdata.substring(next.value,next.value+2));
		  // The next appointment's fixed block starts five bytes past where the AutoRunPreset
		  // slice began.
		  nStart = next.value + 5;
		  
		   synchronized (m_Appointments){
		    // When an ID repeats within one list, the first appointment stored is kept.
		    if (m_Appointments.get(new Integer(ap.ID)) == null){
		    	m_Appointments.put(new Integer(ap.ID), ap );
		    }
		  }
		  
		  String sMessage = MessageFormat.format("\nRX ConnectLinx_AppointmentList() Added Item:\nID={0}\nUS Date={1}/{2}/{3}\nTime={4}:{5}:{6}\n\n"
				  ,new Integer(ap.ID),new Integer(ap.StartYear ),new Integer(ap.StartMonth ),new Integer(ap.StartDay )
				  ,new Integer(ap.StartHour),new Integer(ap.StartMinute),new Integer(ap.StartSecond ));
		  LogEntry_Info(sMessage);
		  // Besides the log entry, each added appointment is also printed to standard output.
		  System.out.print(sMessage);
	  }
	  
	  LogEntry_Info("RX ConnectLinx_AppointmentList().");
	}
	
	private void HandleMessage_ConnectLinx_PresetExecute(ByteBuffer msgdata){
		
		LogEntry_Info("RX ConnectLinx_PresetExecute().");
		
		m_Server.setCommunicationGood(true);
		
		BoxedInt next = new BoxedInt(0);
		String presetdata = RMSProtocol.Decode_StringValue(msgdata,next.value,next);
		
		// An empty preset string is ignored.
		if (presetdata.length()>0){
			FirePreset(presetdata);
		}
	}
	
	public void FirePreset(String presetdata){
		// Only the first comma becomes a separator. For example, "P1,<xml>" turns into "P1|<xml>",
		// which splits into two tokens.
		presetdata = StringUtil.ReplaceStringFirst(presetdata,",","|");
		String[] tokens = StringUtil.parse(presetdata,"|");
		// Any split other than exactly two tokens executes nothing.
		if (tokens.length == 2){
			  
			String[] functionids = StringUtil.parse(m_ConnectLinx.ExtractActionIDFromActionXML(tokens[1]),"<");
			for (int n=0;n<functionids.length;n++){
				// A non-numeric action ID throws NumberFormatException, which is not caught here
				// and reaches the caller, either the public caller or the RX path.
				int nFunctionID = Integer.parseInt(functionids[n]);
				ConnectLinx.RMSConnectLinx.Action exeAction = m_ConnectLinx.GetActionFromCntLxID(nFunctionID);
				// IDs with no matching ConnectLinx action are skipped silently.
				if (exeAction != null){
					RaiseEvent_OnExecuteDeviceFunction(exeAction.GroupIdentifier,exeAction.Identifier);
				}  
			}
		}		
	}
	
	
	private void HandleMessage_ConnectLinx_RequestFile(ByteBuffer msgdata){
		LogEntry_Info("RX ConnectLinx_RequestFile().");
		
		m_Server.setCommunicationGood(true);
		
		// XML longer than 65535 characters is not sent; for example, 70000 characters only
		// produces the warning.
		if (m_ConnectLinx.getiConnectLinxData_Length() <= 65535){
			TX_ConnectLinx_SendFileChunk(0,m_ConnectLinx.getiConnectLinxData());
			LogEntry_Info("Sending ConnectLinx XML:");
			LogEntry_Info(m_ConnectLinx.getiConnectLinxData());	
		} else {
			LogEntry_Warning("iConnectLinx XML was bigger than 64K. Not sent!");
		}
		
		// An empty chunk at position 0 follows in both cases.
		TX_ConnectLinx_SendFileChunk(0,"");
		
	}
	
	public void ReSend_ConnectLinx_CheckSum(){
		LogEntry_Info("Re-Sending ConnectLinx XML:");
		// Uses the checksum obtained after the helper rebuilds its data. It is sent only while
		// logged in.
		int xsum = m_ConnectLinx.getiConnectLinxXSumAfterRebuild();		
		TX_ConnectLinx_SendXSum(xsum);

	}
	
 
	  
	public void Request_Appointment_List(){
		  
		LogEntry_Info("Requesting Appointment List:");
		
		// Earlier appointments are dropped before the request goes out, so the table is empty
		// until the AppointmentList reply is parsed.
		synchronized (m_Appointments){
			m_Appointments = new Hashtable();
		}
		
		RMSMSG_GetAppointmentList msg = new RMSMSG_GetAppointmentList();
		
		try{
			Calendar cal = Calendar.getInstance();
			
			msg.StartYear = cal.get(Calendar.YEAR);
			// A request is built only when the current year is below 2039; otherwise an error is
			// logged and nothing is sent.
			if (msg.StartYear < 2039){
				// Calendar.MONTH counts from 0, hence the +1.
				msg.StartMonth = cal.get(Calendar.MONTH) + 1;
				msg.StartDay = cal.get(Calendar.DAY_OF_MONTH);
				
				// The range runs from today to tomorrow. For example, on 31 December the end date
				// rolls over to 1 January of the next year.
				cal.add(Calendar.DAY_OF_MONTH,1);
				msg.EndYear = cal.get(Calendar.YEAR);
				msg.EndMonth = cal.get(Calendar.MONTH) + 1;
				msg.EndDay = cal.get(Calendar.DAY_OF_MONTH);
				msg.Flags = 0;
				TX_GetAppointmentList(msg);
			} else {
				LogEntry_Error(MessageFormat.format("RMSCLIENT.Request_Appointment_List:Invalid Year{0}",new Integer(msg.StartYear)));
			}
		}catch (Exception ex){
			LogEntry_Error(MessageFormat.format("RMSCLIENT.Request_Appointment_List:{0}",ex.getMessage()));			
		}
		
	}

	
	  
	  
	 
	//-------------------------------------------------------
	// Events Listener 
	//--------------------------------------------------------

	private void RaiseEvent_OnConnected(String description, int error){
		// Each RaiseEvent method forwards to the listener with this as sender and does nothing
		// when no listener was given.
		if (m_EventListener != null){
			m_EventListener.RMSClient_handleConnected(this,description,error); 
		}
	}
	
	private void RaiseEvent_OnDisconnected(String description, int error){
		if (m_EventListener != null){
			m_EventListener.RMSClient_handleDisconnected(this,description,error); 
		}
	}
	
	private void RaiseEvent_OnError(String description, int errorcode){
		if (m_EventListener != null){
			m_EventListener.RMSClient_handleError(this,description,errorcode); 
		}
	}

	private void RaiseEvent_OnLoggedIn(String prestigelevel, int seatcount){
		if (m_EventListener != null){
			m_EventListener.RMSClient_handleLoggedIn(this,prestigelevel,seatcount); 
		}
	}
	
	private void RaiseEvent_OnRMSProductInfo(int id, String name, String shortname, String version){
		if (m_EventListener != null){
			m_EventListener.RMSClient_handleRMSProductInfo(this,id,name,shortname,version); 
		}
	}
	
	private void RaiseEvent_OnRoomInformation(String uniqueID, String name, String owner, int timezoneid){
		if (m_EventListener != null){
			m_EventListener.RMSClient_handleRoomInfo(this,uniqueID,name,owner,timezoneid); 
		}
	}

	private void RaiseEvent_OnRoomDetail(String prestige, int seats){
		if (m_EventListener != null){
			m_EventListener.RMSClient_handleRoomDetail(this,prestige,seats);
		}
	}
	
	private void RaiseEvent_OnServerWebInfo(String host, String webroot){
		if (m_EventListener != null){
			m_EventListener.RMSClient_handleServerWebInfo(this,host,webroot);
		}
	}

	private void RaiseEvent_OnExecuteDeviceFunction(String deviceid, String functionid){
		if (m_EventListener != null){
			m_EventListener.RMSClient_handleExecuteDeviceFunction(this,deviceid,functionid);
		}
	}
		
	
	//------------------------------------------------------------
	// Managed TCP Events
	//------------------------------------------------------------
	public void ManagedIPPort_handleCommunicationInit(ManagedIPPort sender){
		// The login request is sent when the port reports that communication is ready.
		LogEntry_Info("ManagedIP Connection Ready. Communication INIT.");
		
		TX_NetLinxLoginEX();
	}

	public void ManagedIPPort_handleConnected(ManagedIPPort mngIPPort,String description, int statecode){
		
		RaiseEvent_OnConnected(description,statecode); 
			
		LogEntry_Info(MessageFormat.format("ManagedIP OnConnected {0}.",description));	
		
	    
	// Fill Some basic settings..
		FillInstanceBasicLoginInfo();
		
	}

	public void ManagedIPPort_handleConnectionStatus(ManagedIPPort mngIPPort,String connectEvent,String description, int statecode){
		LogEntry_Info(MessageFormat.format("ManagedIP {0} - {1}.",connectEvent,description));
	}
	
	public void ManagedIPPort_handleDataIn(ManagedIPPort mngIPPort,String rxdata, byte[] rxdataB){
		// New bytes are appended to whatever partial packet RX left behind, then the whole buffer
		// is parsed again.
		m_RXBuffer.append(rxdataB, 0, rxdata.length() );
		RX(m_RXBuffer);		
	}

	public void ManagedIPPort_handleDebugInfo(ManagedIPPort mngIPPort,String message){
		LogEntry_Info(message);
	}
		
	public void ManagedIPPort_handleDisconnected(ManagedIPPort mngIPPort,String description, int statecode){
		
		// The listener is told before m_LoggedIn is cleared, so getIsLoggedIn still returns true
		// inside that callback.
		RaiseEvent_OnDisconnected(description,statecode);
		
		m_LoggedIn = false;
		// Cleared so that a new connection never starts parsing with bytes left from the old one.
		m_RXBuffer.clear();
		LogEntry_Info(MessageFormat.format("IP Disconnected. {0}",description));
		
		
		
		// Reconnects to the same host after a RoomInformation message, then clears the flag so the
		// reconnect happens only once.
		if (m_RoomAssignedReconnect){
			Connect(m_Server.getRemoteHost());
			m_RoomAssignedReconnect = false;
			LogEntry_Info(MessageFormat.format("Login Second Phase... RMSID: {0}",m_LoginDetails.RoomUUID));
		} 
	
		
	}
	
	public void ManagedIPPort_handleError(ManagedIPPort mngIPPort,String description, int errorcode){
		
		// Unlike a disconnect, an error leaves the receive buffer and the reconnect flag
		// unchanged.
		m_LoggedIn = false;
		
		RaiseEvent_OnError(description,errorcode);
		
	}
	
	public void ManagedIPPort_handleKeepAlive(ManagedIPPort mngIPPort){
		
		// Each keep-alive tick from the port sends a Ping to the server.
		TX_Ping();
	}
	
	//------------------------------------------------------------
	// Log Events
	//------------------------------------------------------------
	private void LogEntry_Info(String entrytext){
		// Log lines go only to the listener, so with no listener they are dropped.
		if (m_EventListener != null){
			m_EventListener.RMSClient_handleLogEntry_Info(this,entrytext);
		}
	}
	
	private void LogEntry_Warning(String entrytext){
		if (m_EventListener != null){
			m_EventListener.RMSClient_handleLogEntry_Warning(this,entrytext);
		}
	}
	
	private void LogEntry_Error(String entrytext){
		if (m_EventListener != null){
			m_EventListener.RMSClient_handleLogEntry_Error(this,entrytext);
		}
	}

	
	//------------------------------------------------------------
	// ConnectLinx Events
	//------------------------------------------------------------
	
	public void ConnectLinx_handleLogEntry_Error(ConnectLinx.RMSConnectLinx rmsConnectLinx, String entrytext){
		// The ConnectLinx helper's log entries reach the same listener as the client's own.
		LogEntry_Error(entrytext);
	}
	public void ConnectLinx_handleLogEntry_Info(ConnectLinx.RMSConnectLinx rmsConnectLinx, String entrytext){
		LogEntry_Info(entrytext);
	}
	public void ConnectLinx_handleLogEntry_Warning(ConnectLinx.RMSConnectLinx rmsConnectLinx, String entrytext){
		LogEntry_Warning(entrytext);
	}
 
	
	
	//--------------------------------------------------------------
	//    Internal Classes
	//--------------------------------------------------------------
	private class RMSClientDevice extends RMSMSG_RegisterDevice{
			
		/**
		 * Extends the RegisterDevice message, so TX_RegisterDevice can send a stored device as it
		 * is. Identifier is the key under which m_Devices stores it.
		 */
		public String Identifier = "";
		
		/**
		 * Decides whether the device has a ConnectLinx action group and may accept functions.
		 */
		public boolean bConnectLinx = false;
		
		/**
		 * Maps parameter id to Parameter; RegisterDevice sends each entry after the device itself.
		 */
		public Hashtable Params = new Hashtable(); 
		
		public RMSClientDevice(String identifier, boolean bSoftwareDevice){
		
			Identifier = identifier;
			
			// Software devices get fixed type, address and model fields. AddDevice passes false
			// and sets comparable fields itself.
			if (bSoftwareDevice){
				TypeID = 286;
				Type = "CP-RMS Virtual";
				SerialNumber = "N/A";
				Version = RMSClient.VERSION;
				AddressType = 20;
				Address = "Internal";
				Manufacturer = "AMX Corp.";
				Model = "CP-RMS";
			}
		}
		
		public Parameter FindParameter(String paramid){
			return (Parameter)Params.get(paramid);
		}
		
		
		public boolean AddParameter(String paramid,  Parameter newParam){
	
			
			
			// A duplicate id returns false and keeps the existing parameter.
			if (Params.containsKey(paramid)){
				return false;
			}
			
			synchronized (Params){
				Params.put(paramid,newParam);
			}
			
			return true;
		}
		
	}

}

/*
 * Joins one keypad connection to one RMS client, acting as the event listener for both. Keypad
 * events drive the RMS side: coming online connects and marks the system and keypad online. Keypad
 * info picks the RMS host and system details. Keypad and device details register buttons, device
 * parameters and commands as RMS functions, and status updates push parameter values. RMS requests
 * to execute a function travel back as keypad button presses or device commands. Connection,
 * online/offline and serial-number events are forwarded to the BridgeItemEventListener. start()
 * only starts the keypad, and the RMS connection follows from keypad events.
 */
package com.evvato.whitemoose.proxy.bridge;

import com.evvato.rms.RMSClient;
import com.evvato.rms.RMSClientEventListener;
import com.evvato.rms.RMSCommunications;
import com.evvato.whitemoose.proxy.communications.ClientInfo;
import com.evvato.whitemoose.proxy.keypad.DeviceCommand;
import com.evvato.whitemoose.proxy.keypad.DeviceStatus;
import com.evvato.whitemoose.proxy.keypad.Keypad;
import com.evvato.whitemoose.proxy.keypad.KeypadEventListener;
import com.evvato.whitemoose.proxy.keypad.structures.KeypadDetail;
import com.evvato.whitemoose.proxy.keypad.structures.KeypadInfo;
import com.draravo.util.LoggerDaemon;
import com.draravo.util.StringUtil;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * BridgeItem - A keypad proxy represents a single bridge between a keypad and RMS instance.
 */
public class BridgeItem implements KeypadEventListener, RMSClientEventListener,
							RMSCommunications
{
	private LoggerDaemon m_LoggerRMS = null;
	private LoggerDaemon m_Logger = null;
	private BridgeItemEventListener m_EventListener = null;
	private Keypad m_KeypadComm = null;
	private RMSClient m_RMSComm = null;
	/**
	 * RMS host to use when the keypad reports its server as a single space.
	 */
	private String m_DefaultRMSHost = "";
	private int m_ID = 0;
	/**
	 * Set to the construction time and otherwise only read and written through
	 * get_LastScheduleFired and set_LastScheduleFired.
	 */
	private Calendar m_lastScheduleFired = null;
	
	// RMS Constants.
	private static final String RMS_DEVICEID_KEYPAD="KEYPAD";
	/**
	 * A ConnectLinx button function id is this prefix plus the 1-based button number, and
	 * rms_Device_ExecuteFunction strips it back off to get the button.
	 */
	private static final String RMS_CNLX_FUNCTID_KPDBTNPREFIX = "BUTTON-";
	/**
	 * A device function id is this prefix plus the command index, stripped again when RMS asks to
	 * execute it.
	 */
	private static final String RMS_CNLX_FUNCTID_DEVFUNCPREFIX = "DEVFUNC-";
	// ConnectLinx action ids of device commands: above any keypad button id
	private static final int RMS_CNLX_ACTIONID_DEVFUNCBASE = 1000000;

	/**
	 * BridgeItem - Class constructor. Contains required methods handling
	 * one keypad to RMS link.
	 * @param eventListener BridgeItemEventListener instance for event sink
	 * @param clientinfo ClientInfo instance to identify instance of object
	 * @param itemid Id of this BridgeItem
	 * @param kpdAddress IP address of AMX Keypad instance to link to
	 * @param kpdPort Port number of the keypad
	 * @param kpdMacAddress Main Mac address of device
	 * @param displayName Display name of the keypad
	 * @param bManual If manual configured then manual or automatic connection methods used
	 * @param maintInterval Maintain connection interval
	 * @param defaultRMSHost RMS host used when the keypad reports none
	 */
	public BridgeItem(BridgeItemEventListener eventListener, ClientInfo clientinfo, 
					int itemid, String kpdAddress, int kpdPort, String kpdMacAddress, String displayName, boolean bManual,
						int maintInterval, String defaultRMSHost)
	{
		super();
		m_lastScheduleFired = Calendar.getInstance();
		m_EventListener = eventListener;
		m_ID = itemid;
		m_DefaultRMSHost = defaultRMSHost;
		// Both the keypad and the RMS client take this object as their listener, so their events
		// arrive at the Keypad_ and RMSClient_ handlers below.
		m_KeypadComm = new Keypad(this, 
					itemid, maintInterval, bManual, kpdPort);
		m_KeypadComm.set_DisplayName(displayName);
		m_KeypadComm.set_ClientInfo(clientinfo);
		m_KeypadComm.set_IPAddress(kpdAddress);
		m_LoggerRMS = new LoggerDaemon(MessageFormat.format("RMS CLient[{0}]", kpdAddress));
		m_Logger = new LoggerDaemon(MessageFormat.format("BridgeItem [{0}]", kpdAddress));
		m_RMSComm = new RMSClient(this); 
	}
	
	/**
	 * BridgeItem::start - Start the keypad link.
	 */
	public void start()
	{
		if (m_KeypadComm != null)
			m_KeypadComm.Start();
		else
		{
			if (m_Logger != null)
				m_Logger.errorEntry("start(): m_KeypadComm == null");
		}
	}
	
	/**
	 * getAppointments. Get current appointments retrieved from RMS server.
	 * @return Hashtable containing all appointments in RMS
	 */
	public Hashtable getAppointments()
	{
		if (m_RMSComm != null)
			return m_RMSComm.getAppointments();
		else
		{
			// Callers must handle null, returned when no RMS client exists.
			return null;
		}
	}
	
	public boolean get_IsStarted()
	{
		if (m_KeypadComm != null)
			return m_KeypadComm.get_IsStarted();
		else
		{
			if (m_Logger != null)
				m_Logger.errorEntry("start(): get_IsStarted == null");
		}
		// Reports not started when there is no keypad object.
		return false;
	}

	public Calendar get_LastScheduleFired()
	{
		return m_lastScheduleFired;
	}
	
	/**
	 * BridgeItem::stop - Disconnect the RMS client and the keypad.
	 */
	public void stop()
	{
		if (m_RMSComm != null)
			m_RMSComm.Disconnect();

		if (m_KeypadComm != null)
			m_KeypadComm.Disconnect();
	}
	
	/**
	 * BridgeItem::destroy - Stop the links and drop the event listener.
	 */
	public void destroy()
	{
		stop();
		// Clearing the listener makes every RaiseEvent_ method a no-op, so callbacks arriving
		// after destroy are not forwarded.
		m_EventListener = null;
	}
	
	/**
	 * BridgeItem::get_KeyPad - Get keypad sub object.
	 * @return Keypad object instance.
	 */
	public Keypad get_KeyPad()
	{
		return m_KeypadComm;
	}
	
	/**
	 * BridgeItem::get_RMSClient - Get rms client sub object.
	 * @return RMSClient object instance.
	 */
	public RMSClient get_RMSClient()
	{
		return m_RMSComm;
	}

	/**
	 * BridgeItem::get_ID - Get unique ID assigned by calling procedure.
	 * @return ID assigned to object by calling proc.
	 */
	public int get_ID()
	{
		return m_ID;
	}

	// RMS Helper methods.
	
	private void rms_Devices_AddKeypad(String model, String[] btnNames, int[] ActionIDs)
	{
		if (m_RMSComm != null)
		{
			// Runs before the keypad device and any button functions are added.
			m_RMSComm.Reset_DeviceFunctions(RMS_DEVICEID_KEYPAD);
			
			m_RMSComm.AddDevice(RMS_DEVICEID_KEYPAD, m_KeypadComm.get_Manufacturer(), model, 10001, 1, true);
			m_RMSComm.AddDeviceStockParam_Online(RMS_DEVICEID_KEYPAD);
					
			int names = btnNames.length;
			// ActionIDs is indexed in step with btnNames, so it must be at least as long. Buttons
			// with a null or empty name get no function but still use up their position in the
			// numbering.
			for (int n = 0; n < names; n++)
			{
				if (btnNames[n] == null || btnNames[n].equals(""))
					;
				else
				{
					m_Logger.infoEntry(MessageFormat.format("ACTION ID = {0}", new Integer(ActionIDs[n])));
					int nActionID = ActionIDs[n];
					// For index n = 2 the function id is "BUTTON-3", using the 1-based number that
					// SendButtonPress later receives.
					m_RMSComm.AddDeviceFunction(RMS_DEVICEID_KEYPAD, 
							new StringBuffer(RMS_CNLX_FUNCTID_KPDBTNPREFIX).append(n + 1).toString(), 
							nActionID, 
							btnNames[n], 
							new StringBuffer("Button ").append(n).toString());
				}
			}
			
			// Sent once, after all button functions have been added.
			m_RMSComm.ReSend_ConnectLinx_CheckSum();
		}
		else
		{
			m_Logger.errorEntry("rms_Devices_AddKeypad: m_RMSComm = null");
		}		
	}
		
	private void rms_Devices_AddDevice(com.evvato.whitemoose.proxy.keypad.Device addDevice)
	{
		// Device Details
		int devid = addDevice.get_KeypadDeviceID();
		String sDevID = Integer.toString(devid);
		
		m_Logger.infoEntry(MessageFormat.format("Add Device to RMS: {0}", addDevice.get_DebugName()));
		
		if (m_RMSComm != null)
		{
			// Register the device with RMS, then its parameters.
	
			if (m_RMSComm.AddDevice(sDevID, addDevice.get_Manufacturer(), addDevice.get_Model(), 
					5001, devid, true))
			{
			
				// Enumerate device parameters and add to RMS device parameters.
				Enumeration stata = addDevice.get_StatusList();
				while (stata.hasMoreElements())
				{
					DeviceStatus state = (DeviceStatus)stata.nextElement();
					// Status names are upper-cased, so "Power" or "power" both match the stock
					// POWER parameter.
					String stateName = state.get_Name().toUpperCase();
					
					if (stateName.equals("POWER"))
					{
						m_RMSComm.AddDeviceStockParam_Power(sDevID, "");
					}
					else if (stateName.equals("TRANSPORT"))
					{
						m_RMSComm.AddDeviceStockParam_TransportState(sDevID);
					}
					else if (stateName.equals("LAMP HOURS"))
					{
						m_RMSComm.AddDeviceStockParam_LampHours(sDevID, 1000);
					}
					else if (stateName.equals("RUNTIME"))
					{
						m_RMSComm.AddDeviceStockParam_RunTime(sDevID, 100);
					}
					else if (stateName.equals("TEMPERATURE"))
					{
						int temp_max = 60;
						Parameter param = new Parameter(0, 1, 
				        		Integer.toString(temp_max), 3, 
				        		5, 0, "0", "", 
				        		0, 6, "", "deg/C", 0, 0);
						m_RMSComm.AddDeviceParameter_Advanced(
								sDevID, "TEMPERATURE", "Temperature", param);						
					}
					else
					{
						// Any status name other than the five stock names becomes an index
						// parameter, with the status's match-value list when it has one and an
						// empty list otherwise.
						if (state.get_MatchValuesList().length() > 0)
						{
							m_RMSComm.AddDeviceIndexParameter_Simple(sDevID, stateName, stateName, state.get_MatchValuesList());
						}
						else
						{
							m_RMSComm.AddDeviceIndexParameter_Simple(sDevID, stateName, stateName, "");
						}
					}
				}
				// Register the device commands as ConnectLinx functions.
				Enumeration commands = addDevice.get_CommandList();
				while (commands.hasMoreElements())
				{
					DeviceCommand command = (DeviceCommand)commands.nextElement();
					int nCommand = command.get_CommandIndex().intValue();
					// The action id is 1000000 + devid * 1000 + command index; for device 3 and
					// command 7 that gives 1003007.
					m_RMSComm.AddDeviceFunction(sDevID, 
							new StringBuffer(RMS_CNLX_FUNCTID_DEVFUNCPREFIX).append(nCommand).toString(), 
							RMS_CNLX_ACTIONID_DEVFUNCBASE + devid * 1000 + nCommand, 
							command.get_CommandName(), 
							addDevice.get_DebugName());
				}
				m_RMSComm.ReSend_ConnectLinx_CheckSum();
			}
			else
			{
				// Device already registered.
				m_Logger.infoEntry(MessageFormat.format("Device already registered: {0}", addDevice.get_DebugName()));
			}		
		}
		else
		{
			m_Logger.errorEntry("rms_Devices_AddDevice: m_RMSComm = null");
		}
	}
	
	private void rms_Device_ExecuteFunction(RMSClient rmsClient, String deviceid, String functionid)
	{
		m_Logger.infoEntry(
				MessageFormat.format("Received Function Execute request from RMS. DeviceID: {0} FunctionID: {1}.", deviceid, functionid));

		// Figure out if keypad...
		if (m_KeypadComm != null)
		{
			// The keypad itself is registered under the id "KEYPAD"; any other device id is taken
			// to be a numeric keypad device id.
			if (RMS_DEVICEID_KEYPAD.equals(deviceid))
			{
				// Make button press comm object.
				String buttonid = StringUtil.RemoveStringAll(functionid, RMS_CNLX_FUNCTID_KPDBTNPREFIX);
				// If the text left after removing the prefix is not numeric, Integer.parseInt
				// throws NumberFormatException out of this handler.
				int btn = Integer.parseInt(buttonid);
				m_KeypadComm.SendButtonPress(btn);
			}
			else
			{
				// Must be devicecommand.
				String cmdid = StringUtil.RemoveStringAll(functionid, RMS_CNLX_FUNCTID_DEVFUNCPREFIX);
				int func = Integer.parseInt(cmdid);
				// Device ids are registered as the decimal form of the keypad device id, so
				// parsing recovers the number that SendDeviceCommand needs.
				int devid = Integer.parseInt(deviceid);
				
				m_KeypadComm.SendDeviceCommand(devid, func);
			}
		}
		else
		{
			if (m_Logger != null)
				m_Logger.errorEntry("rms_Device_ExecuteFunction: m_KeypadComm == null");
		}
	}

	// Events. BridgeItem to its listener.

	private void RaiseEvent_RMSDisconnected(RMSClient rmsClient)
	{
		if (m_EventListener != null)
			m_EventListener.BridgeItem_RMSDisconnected(this, rmsClient);
	}
	
	private void RaiseEvent_RMSConnected(RMSClient rmsClient)
	{
		if (m_EventListener != null)
			m_EventListener.BridgeItem_RMSConnected(this, rmsClient);
	}
	
	private void RaiseEvent_KeypadOnline(Keypad keypad)
	{
		if (m_EventListener != null)
			m_EventListener.BridgeItem_KeypadOnline(this, keypad);
	}

	private void RaiseEvent_KeypadOffline(Keypad keypad)
	{
		if (m_EventListener != null)
			m_EventListener.BridgeItem_KeypadOffline(this, keypad);
	}
	

		
	
	// Keypad Events.
	
	public void Keypad_handleOnline(Keypad keypad)
	{
		if (m_RMSComm != null)
		{
			// Connects only when not already connected, then marks the system, its power and the
			// keypad device as online.
			if (!m_RMSComm.getIsConnected())
				m_RMSComm.Connect();
			m_RMSComm.SetStockParam_SystemOnline(true);
			m_RMSComm.SetStockParam_SystemPower(true);
			m_RMSComm.SetStockParam_DeviceOnline(RMS_DEVICEID_KEYPAD, true);
			
			RaiseEvent_KeypadOnline(keypad);
		}
		else
		{
			if (m_Logger != null)
				m_Logger.errorEntry("Keypad_handleOnline: m_RMSComm == null");
		}
	}

	public void Keypad_handleOffline(Keypad keypad)
	{
		if (m_RMSComm != null)
		{
			// The offline values are set before Disconnect is called.
			m_RMSComm.SetStockParam_SystemOnline(false);
			m_RMSComm.SetStockParam_SystemPower(false);
			m_RMSComm.SetStockParam_DeviceOnline(RMS_DEVICEID_KEYPAD, false);
			m_RMSComm.Disconnect();
			
			RaiseEvent_KeypadOffline(keypad);
		}
		else
		{
			if (m_Logger != null)
				m_Logger.errorEntry("Keypad_handleOffline: m_RMSComm == null");
		}
	}

	public void Keypad_handleKeypadInfo(Keypad kpd, KeypadInfo kpdInfo)
	{
		boolean bChanges = false;
		String rmshost = m_DefaultRMSHost;
		
		if (m_RMSComm != null)
		{
			// A server value of a single space means the keypad reported none, so the default host
			// stays in rmshost.
			if (!kpdInfo.RMSServer.equalsIgnoreCase(" "))
				rmshost = kpdInfo.RMSServer;

			// System details are resent only when the chosen host differs from the client's
			// current address, compared without regard to case.
			if (!rmshost.equalsIgnoreCase(m_RMSComm.getIPAddress()))
			{
				m_RMSComm.setIPAddress(rmshost);
				
				String SystemID = MessageFormat.format("CPRMS-{0}", kpdInfo.UnitSerialNo);
				
				// Set system details on RMS.
	
				m_RMSComm.SetSystemDetails(kpdInfo.UnitName, kpdInfo.UnitOwner, kpdInfo.UnitLocation, 
						m_KeypadComm.get_IPAddress(), new StringBuffer("http://").append(m_KeypadComm.get_IPAddress()).toString(), 
						kpdInfo.UnitSoftVersion, SystemID, 1);
				
				bChanges = true;
			}
	
			// If not connected, it connects. If already connected, it reconnects only when the
			// host changed, so an unchanged host on an open connection leaves it alone.
			if (!m_RMSComm.getIsConnected())
				m_RMSComm.Connect();
			else
			{
				if (bChanges)
					m_RMSComm.Reconnect();
			}
		}
		else
		{
			if (m_Logger != null)
				m_Logger.errorEntry("Keypad_handleKeypadInfo: m_RMSComm == null");
		}
	}

	public void Keypad_handleKeypadDetail(Keypad keypad, KeypadDetail kpdDetail)
	{
		// The keypad's button names and ids are handed to rms_Devices_AddKeypad, which registers
		// one RMS function for each named button.
		rms_Devices_AddKeypad(keypad.get_Model(), kpdDetail.get_ButtonNames(), kpdDetail.get_ButtonIDs());
	}

	public void Keypad_handleDeviceDetail(Keypad keypad, com.evvato.whitemoose.proxy.keypad.Device devicedetail)
	{
		rms_Devices_AddDevice(devicedetail);
	}

	public void Keypad_handleDeviceStatus(Keypad keypad, int deviceid, int statusid,
	        String statusName, String statusValue)
	{
		if (m_RMSComm != null)
		{
			String sDeviceId = Integer.toString(deviceid);
			String paramName = statusName.toUpperCase();
			
			if (paramName.equals("POWER"))
			{
				// Only "On", in any case, means powered; any other value, including empty, sets
				// power off.
				boolean power = statusValue.equalsIgnoreCase("On");
				m_RMSComm.SetStockParam_DevicePower(sDeviceId, power);
			}
			else if (paramName.equals("TRANSPORT"))
			{
				m_RMSComm.SetStockParam_TransportState(sDeviceId, statusValue);
			}
			else if (paramName.equals("LAMP HOURS"))
			{
				// Empty values are skipped. A non-numeric value makes Integer.parseInt throw
				// NumberFormatException.
				if (!"".equals(statusValue))
				{
					int hours = Integer.parseInt(statusValue);
					m_RMSComm.SetStockParam_LampHours(sDeviceId, hours);
				}
			}
			else if (paramName.equals("RUNTIME"))
			{
				if (!"".equals(statusValue))
				{
					int runtime = Integer.parseInt(statusValue);
					m_RMSComm.SetStockParam_RunTime(sDeviceId, runtime);
				}
			}
			else if (paramName.equals("TEMPERATURE"))
			{
				m_RMSComm.UpdateDeviceParameterValue(sDeviceId, "TEMPERATURE", statusValue);
			}
			else
			{
				// Simple parameter.
				m_RMSComm.UpdateDeviceParameterValue(sDeviceId, paramName, statusValue);
			}
		}
		else
		{
			if (m_Logger != null)
				m_Logger.errorEntry("Keypad_handleDeviceStatus: m_RMSComm == null");
		}
	}
	
	// #############
	// RMS Events
	// #############

	public void RMSClient_handleConnected(RMSClient rmsClient, String description, int error)
	{
		RaiseEvent_RMSConnected(rmsClient);
	}

	public void RMSClient_handleDisconnected(RMSClient rmsClient, String description,
	        int error)
	{
		// Only forwards to the listener; no reconnect is attempted here.
		RaiseEvent_RMSDisconnected(rmsClient);
	}

	public void RMSClient_handleError(RMSClient rmsClient, String description,
	        int errorcode)
	{
		if (m_LoggerRMS != null)
			m_LoggerRMS.errorEntry(description);
	}

	public void RMSClient_handleExecuteDeviceFunction(RMSClient rmsClient,
	        String deviceid, String functionid)
	{
		rms_Device_ExecuteFunction(rmsClient, deviceid, functionid);	
	}

	public void RMSClient_handleLogEntry_Error(RMSClient rmsclient, String entrytext)
	{
		if (m_LoggerRMS != null)
			m_LoggerRMS.errorEntry(entrytext);	
	}

	public void RMSClient_handleLogEntry_Info(RMSClient rmsclient, String entrytext)
	{
		if (m_LoggerRMS != null)
			m_LoggerRMS.infoEntry(entrytext);
	}

	public void RMSClient_handleLogEntry_Warning(RMSClient rmsclient, String entrytext)
	{
		if (m_LoggerRMS != null)
			m_LoggerRMS.infoEntry(entrytext);
	}

	public void RMSClient_handleLoggedIn(RMSClient rmsClient, String prestigelevel,
	        int seatcount)
	{

	}

	public void RMSClient_handleRMSProductInfo(RMSClient rmsClient, int id, String name, String shortname, String version)
	{

	}

	public void RMSClient_handleRoomDetail(RMSClient rmsClient, String prestigelevel,
	        int seatcount)
	{
		// Room detail received; request the appointment list.
		if (m_RMSComm != null)
		{
			// A room detail reply triggers the appointment list request, whose reply arrives at
			// RMSClient_handleAppointmentList.
			m_RMSComm.Request_Appointment_List();
		}
	}

	public void RMSClient_handleRoomInfo(RMSClient rmsClient, String uniqueID,
	        String name, String owner, int timezoneid)
	{
		// Despite its name, the called method does not notify the listener; it only asks the
		// keypad to resend all device values.
		RaiseEvent_handleRoomInfo(uniqueID, name, owner, timezoneid);
	}

	public void RMSClient_handleServerWebInfo(RMSClient rmsClient, String host,
	        String webroot)
	{
	}

	public void RMSClient_handleAppointmentList(RMSClient rmsClient, Hashtable appointments)
	{
		// RMS RESPONDS TO REQUEST FOR APPOINTMENT LIST.
	}

	public void Keypad_handleKeypadSerialNumberReceived(Keypad keypad,
	        String ipAddress, String unitSerialNo)
	{
		RaiseEvent_KeypadSerialNumberReceived(ipAddress, unitSerialNo);
	}

	private void RaiseEvent_KeypadSerialNumberReceived(String ipAddress, String unitSerialNo)
	{
		if (m_EventListener != null)
			m_EventListener.BridgeItem_keypadSerialNumberReceived(this, ipAddress, unitSerialNo);
	}

	private void RaiseEvent_handleRoomInfo(String uniqueID, String name, String owner,
	        int timezoneid)
	{
		// Resend all device values.
		if (m_KeypadComm != null)
		{
			// The room info arguments are not used here.
			m_KeypadComm.ResendAllDeviceValues();
		}
	}

	public void set_LastScheduleFired(Calendar date)
	{
		m_lastScheduleFired = date;
	}
}

/*
 * Runs the proxy's main logic. The constructor reads the config file, builds a BridgeManager with
 * one bridge per numbered unit entry, and starts a schedule timer. Bridge manager callbacks update
 * online and connection counts, from which four LED states are recomputed and sent to the event
 * listener. Every minute the timer scans each bridge's appointments and fires the preset of any
 * whose start matches the current minute; on a new day it asks each bridge for a fresh appointment
 * list. Log entries go to the listener and are dropped when it is null.
 */
package com.evvato.whitemoose.proxy.app;

import com.evvato.rms.RMSCommunications;
import com.evvato.whitemoose.proxy.bridge.BridgeItem;
import com.evvato.whitemoose.proxy.bridge.BridgeManager;
import com.evvato.whitemoose.proxy.bridge.BridgeManagerEventListener;
import com.evvato.whitemoose.proxy.communications.ClientInfo;
import com.evvato.whitemoose.proxy.config.ConfigFileManager;
import com.draravo.util.LoggerDaemon;
import com.draravo.util.LoggerDaemonEventHandler;
import com.draravo.util.Timer;
import com.draravo.util.TimerEventListener;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

public class MainApplication implements TimerEventListener, LoggerDaemonEventHandler, WhiteMooseProxyApp, BridgeManagerEventListener
{
	WhiteMooseProxyAppEventListener m_EventListener;

	/**
	 * LED states, 1 for on and 0 for off; they stay at 1,0,0,1 until the first count change
	 * recomputes them.
	 */
	public int m_LED1Status = 1;
	public int m_LED2Status = 0;
	public int m_LED3Status = 0;
	public int m_LED4Status = 1;

	LoggerDaemon loggerDaemon;
	BridgeManager bm = null;
    ConfigFileManager cfm = null;

	/**
	 * Defaults used when the config file omits the matching key; the constructor overwrites each
	 * one it finds.
	 */
	private String 	_bonjour = "_rms._tcp.local.";
	private	String 	_peergroup = "NOPEERGROUP";
	private	String _defaultrmsserver = "127.0.0.1";
	private	int	_bonjourdelay = 500;		// Delay inbetween bonjour messages
	private	int	_maintainancetimer = 5000;	// Maintainance timer

	private int m_KeypadsBonjourOnline = 0;		// Number of Bridge items online via bonjour
	private int m_KeypadsManualOnline = 0;		// Number of Bridge items online via manual config
	private int m_TotalKeypadsCreated = 0;		// Total number of Bridge items

	/**
	 * Latest RMS connection count reported by the bridge manager; it drives LED 2.
	 */
	private int m_RMSConnections = 0;

	private boolean	_usingdebug = false;
	private int		_debuglevel = 1;

	private	int _telnetport = 2323;	// Telnet port
	/**
	 * Raw enabletelnet value from the config, 0 when absent; get_UseTelnet returns it unchanged.
	 */
	private int _usetelnet = 0;

	public String get_Bonjour()
	{
		return _bonjour;
	}	

	public String get_Peergroup()
	{
		return _peergroup;
	}
	public boolean get_Debug()
	{
		return _usingdebug;
	}
	public int get_DebugLevel()
	{
		return _debuglevel;
	}		

    // Loads settings and bridges from the config file and starts the schedule timer
    public MainApplication(WhiteMooseProxyAppEventListener listener,  ClientInfo ci, String ConfigFileLocation)
    {

		loggerDaemon = new LoggerDaemon(this);
		// The listener is stored before any config is read, so the log entries the constructor
		// writes reach it.
		m_EventListener = listener;

    	// Open Config File and process
		cfm = new ConfigFileManager(ConfigFileLocation);
    	// When the config fails to load, none of the settings, bridges or schedule timer are set
    	// up and bm stays null; only the load exception is logged.
    	if (cfm.IsConfigLoaded())
    	{

    		// Use Telnet?
			String usetelnet = (String)cfm.GetProperties().get("enabletelnet");
			if (usetelnet != null)
			{
				// Integer.parseInt throws NumberFormatException on a non-numeric value, which ends
				// the constructor at that point; the same holds for every numeric key read here.
				_usetelnet = Integer.parseInt(usetelnet);
			}	

			// Get port to use for Telnet
			String telnetport = (String)cfm.GetProperties().get("telnetport");
			if (telnetport != null)
			{
				_telnetport = Integer.parseInt(telnetport);
			}	

			// Debug filter for Telnet connection
			String TelnetFilterLevel = (String)cfm.GetProperties().get("telnetdebuglevel");
			if (TelnetFilterLevel != null)
			{
				_debuglevel = Integer.parseInt(TelnetFilterLevel);
			}	


			// Use Debug?
			_usingdebug = false;
			String usingdebug = (String)cfm.GetProperties().get("debug");
			if (usingdebug != null)
			{
				// Only the value 1 turns debug on; any other value leaves it off, though the value
				// is still logged.
				if (usingdebug.equalsIgnoreCase("1")) _usingdebug = true;
				Logger_InfoEntry("Main", "Debug from config: " + usingdebug);
			} 
			else
			{
				Logger_InfoEntry("Main", "No Debug in config");
			}				

			// Bonjour delay [before sending another bonjour]
			String bd = (String)cfm.GetProperties().get("bonjourdelay");
			if (bd != null)
			{
				_bonjourdelay = Integer.parseInt(bd);
			}		

			// Get Peergroup
			String peergroup = (String)cfm.GetProperties().get("peergroup");
			if (peergroup != null)
			{
				_peergroup = peergroup;
				// The peer group is copied into the shared ClientInfo only when configured;
				// otherwise ClientInfo keeps whatever it already held.
				ci.PeerGroup = _peergroup;
				Logger_InfoEntry("Main", "Peergroup from config: " + _peergroup);
			}				
			else
			{
				Logger_InfoEntry("Main", "Using NOPEERGROUP");
			}				

			// Get Bonjour String
			String bonjour = (String)cfm.GetProperties().get("default.bonjour");
			if (bonjour != null)
			{
				_bonjour = bonjour;
				Logger_InfoEntry("Main", "Bonjour from config: " + bonjour);
			}				
			else
			{
				Logger_InfoEntry("Main", "Using Default Bonjour");
			}	


			String defaultrmsserver = (String)cfm.GetProperties().get("default.rmsserver");
			if (defaultrmsserver != null)
			{
				_defaultrmsserver = defaultrmsserver;
				Logger_InfoEntry("Main", "Default RMS from config: " + defaultrmsserver);
			}				
			else
			{
				Logger_InfoEntry("Main", "Using Default RMS");
			}		

			// Get maintainance timer
			String mt = (String)cfm.GetProperties().get("keypads.maintainanceinterval");
			if (mt != null)
			{
				_maintainancetimer = Integer.parseInt(mt);
			}	

			// Create Bridge Manager
			bm = new BridgeManager(this, ci, _maintainancetimer, _defaultrmsserver);

			// Get items for Bridges
			for (int n = 1; n < 255; n++)
			{
			
				// Units are numbered 1 to 254 and each number is looked up on its own, so gaps are
				// allowed; MessageFormat renders 12 as unit.12.host, and a number with no host
				// entry is skipped.
				String UnitHost = (String)cfm.GetProperties().get(MessageFormat.format("unit.{0}.host",new Integer(n)));
				if (UnitHost != null)
				{
					// A missing name, port or mac falls back to Unknown Name, 1320 or an empty
					// string.
					String UnitName = "Unknown Name";
					String sName = (String)cfm.GetProperties().get(MessageFormat.format("unit.{0}.name",new Integer(n)));
					if (sName !=null)
					{
						UnitName = sName;
					}

					int Port = 1320;
					String nport = (String)cfm.GetProperties().get(MessageFormat.format("unit.{0}.port",new Integer(n)));
					if (nport !=null)
					{
						Port = Integer.parseInt(nport);
					}		

					String Mac = "";
					String smac = (String)cfm.GetProperties().get(MessageFormat.format("unit.{0}.mac",new Integer(n)));
					if (smac !=null)
					{
						Mac = smac;
					}		

					if (bm != null)
					{
						// In MessageFormat a doubled single quote prints one quote, so a unit
						// named Lobby logs as Creating Unit 'Lobby'.
						Logger_InfoEntry("Main", MessageFormat.format("Creating Unit ''{0}''", UnitName));
						// Bridges from the config file pass true as the fifth argument, while
						// those added from Bonjour pass false.
						bm.CreateNewBridge(UnitHost, Port, Mac, UnitName, true, _usingdebug);
					}
					else
					{
						Logger_ErrorEntry("Main", "BridgeManager == null");
					}	
					Logger_InfoEntry("Main", MessageFormat.format("Added Unit {0} {1} ", new Integer(n), UnitHost));	
				}
			}
			

			// Setup schedule timer
	    	m_tmrScheduleCheck = new Timer(this);
	    	// The first check comes one minute after start; each firing then realigns the interval
	    	// to the clock minute.
	    	m_tmrScheduleCheck.setInterval(Timer.ONE_MINUTE);
	    	m_tmrScheduleCheck.setRepeat(Timer.INFINITE);
	    	m_tmrScheduleCheck.start();
    	}
    	else
		{
			// The caller still gets a MainApplication, but it has no bridge manager and no
			// schedule timer.
			Logger_ErrorEntry("Main", cfm.GetLastException().toString());
		}
    }

    // LOGGER ROUTINES
	public void Logger_DebugEntry(String source, String entrytext)
	{
		// Each logging method forwards to the listener through its RaiseEvent helper, which drops
		// the entry when no listener is set.
		RaiseEvent_MainApplication_Logger_DebugEntry(source, entrytext);
	}
	private void RaiseEvent_MainApplication_Logger_DebugEntry(String source, String entrytext)
	{
		if (m_EventListener != null)
		{
			m_EventListener.WhiteMooseProxyApp_handleLogger_DebugEntry(this, source, entrytext);
		}
	}		

	public void Logger_ErrorEntry(String source, String entrytext)
	{
		RaiseEvent_MainApplication_Logger_ErrorEntry(source, entrytext);
	}
	private void RaiseEvent_MainApplication_Logger_ErrorEntry(String source, String entrytext)
	{
		if (m_EventListener != null)
		{
			m_EventListener.WhiteMooseProxyApp_handleLogger_ErrorEntry(this, source, entrytext);
		}
	}
	
	public void Logger_InfoEntry(String source, String entrytext)
	{
		RaiseEvent_MainApplication_Logger_InfoEntry(source, entrytext);
	}
	private void RaiseEvent_MainApplication_Logger_InfoEntry(String source, String entrytext)
	{
		if (m_EventListener != null)
		{
			m_EventListener.WhiteMooseProxyApp_handleLogger_InfoEntry(this, source, entrytext);
		}
	}	

	// Gets config manager
	public ConfigFileManager get_ConfigFileManager()
	{
		return cfm;
	}

	// Gets bridge manager
	public BridgeManager get_BridgeManager()
	{
		return bm;
	}

	public void BridgeManager_RMSConnectionCountChange(
		BridgeManager bridgeManager, int rmsconnectionscount)
	{
		// Each count callback stores its number and then recomputes all four LEDs from the stored
		// counts.
		m_RMSConnections = rmsconnectionscount;
		SetLEDStatus();
	}


	public void BridgeManager_KeypadBonjourCountChange(
		BridgeManager bridgeManager,
		int keypadsBonjourCount) 
	{
		m_KeypadsBonjourOnline = keypadsBonjourCount;
		SetLEDStatus();
	}	

	private void SetLEDStatus()
	{
		int totalkeypadsonline = m_KeypadsBonjourOnline + m_KeypadsManualOnline;
			m_LED1Status = 1;
			m_LED2Status = 0;
			m_LED3Status = 0;
			m_LED4Status = 0;
			// LED 1 is always on; with no bridges created the result is 1,0,0,0 whatever the other
			// counts are.
			if (m_TotalKeypadsCreated > 0)
			{
				
				// LED 2 is on while at least one RMS connection exists.
				if (m_RMSConnections > 0)
				{
					m_LED2Status = 1;
				}				

				// Example with three bridges: one online turns LED 3 and LED 4 on, none online
				// turns on only LED 4, three online turns both off, and more online than created
				// turns on LED 3.
				if (totalkeypadsonline < m_TotalKeypadsCreated)
				{
					if (totalkeypadsonline > 0) m_LED3Status = 1;
					m_LED4Status = 1;
				}
				else if (totalkeypadsonline == m_TotalKeypadsCreated)
				{
					m_LED3Status = 0;
					m_LED4Status = 0;
				}
				else if (totalkeypadsonline > 0)
				{
					m_LED3Status = 1;
				}
			}

		// Sends all four states at once, even when none of them changed.
		RaiseEvent_MainApplication_LEDSet(m_LED1Status, m_LED2Status, m_LED3Status, m_LED4Status);		
	}

	private void RaiseEvent_MainApplication_LEDSet(int LED1Status, int LED2Status, int LED3Status, int LED4Status)
	{
		if (m_EventListener != null)
		{
			m_EventListener.WhiteMooseProxyApp_handleLEDSet(this, LED1Status, LED2Status, LED3Status, LED4Status);
		}
	}	


	public void BridgeManager_KeypadManualCountChange(
		BridgeManager bridgeManager, int keypadsManualCount) 
	{
		m_KeypadsManualOnline = keypadsManualCount;
		SetLEDStatus();
	}	


	/**
	 * Changes a single LED slot, unlike the LEDSet event, which sends all four.
	 */
	private void RaiseEvent_MainApplication_LEDChange(int LED, int Status)
	{
		if (m_EventListener != null)
		{
			m_EventListener.WhiteMooseProxyApp_handleLEDChange(this, LED, Status);
		}
	}	


	// Telnet debugging
	public int get_TelnetPort()
	{
		return _telnetport;
	}

	// Default RMS Server
	public String get_DefaultRMSServer()
	{
		return _defaultrmsserver;
	}

	// Appointment checker timer
	private Timer m_tmrScheduleCheck;
	public void Timer_handleElapsed(Timer timer, Object state) 
	{
		Logger_InfoEntry("Main", "Schedule Timer Fired()");
		// The clock is read once, so the interval and every comparison below use the same instant.
		Calendar date = Calendar.getInstance();
		// the next check falls a second into the next clock minute, so that each minute is checked once
		m_tmrScheduleCheck.setInterval(Timer.ONE_MINUTE + Timer.ONE_SECOND - (date.get(Calendar.SECOND) * Timer.ONE_SECOND + date.get(Calendar.MILLISECOND)));
		// bm is non-null here because the timer is only created after the config loaded and bm was
		// built.
		Enumeration em = bm.get_BridgeItems().elements();
		while (em.hasMoreElements() == true)
		{
			BridgeItem bi = (BridgeItem) em.nextElement();
			Hashtable app = bi.getAppointments();
			Logger_DebugEntry("Scheduler",MessageFormat.format("SCHEDULER: No. of Appointments = ''{0}''", new Integer(app.size())));		
			Enumeration apps = app.elements();
			while (apps.hasMoreElements() == true)
			{
				RMSCommunications.RMS_Appointment r = (RMSCommunications.RMS_Appointment) apps.nextElement();
				if (r != null)
				{				
					// An appointment fires only when year, month, day, hour and minute all equal
					// the current time, so it matches only during its own start minute.
					if (date.get(Calendar.YEAR) == r.StartYear)
					{
						// Calendar months start at 0, appointment months at 1
						int nMonth = date.get(Calendar.MONTH) + 1;	
						if (nMonth == r.StartMonth)
						{
							int nDay = date.get(Calendar.DATE);
							if (nDay ==  r.StartDay)
							{
								int nHours = date.get(Calendar.HOUR_OF_DAY);
								if (nHours ==  r.StartHour)
								{
									int nMinutes = date.get(Calendar.MINUTE);
									if (nMinutes ==  r.StartMinute)
									{
										// FIRE THE MACRO
										if (bi.get_RMSClient() != null)
										{									
											// Without an RMS client on the bridge, the preset is
											// not fired and an error is logged instead.
											bi.get_RMSClient().FirePreset( r.ConnectLinxPreset);
											Logger_DebugEntry("Scheduler",MessageFormat.format("SCHEDULER: Fired ''{0}''", new Integer(r.ID)));	
										}
										else
										{	
											Logger_ErrorEntry("Scheduler","No RMS Client so could not fire macro");	
										}									
									}
								}
							}
						}
					}
					
					
				}
				else
				{
					Logger_ErrorEntry("Scheduler","Could not get handle on appointment");	
				}
			}
			// Check for midnight
			if (date.get(Calendar.DATE) != bi.get_LastScheduleFired().get(Calendar.DATE) )
			{
				// New day so request a fresh appointment list
				Logger_InfoEntry("Scheduler","Midnight so resetting appointment list");
				// Only the day of the month is compared, so the list is requested on the first
				// check whose day number differs from the stored one, for example 31 followed by
				// 1; storing the current date makes the rest of that day's checks skip this.
				bi.set_LastScheduleFired(date);
				if (bi.get_RMSClient() != null)
				{
					bi.get_RMSClient().Request_Appointment_List();
				}
			}
		}
	}	

	/**
	 * Adds a bridge found by Bonjour with an empty mac, or logs an error when the config never
	 * loaded and bm is null.
	 */
	public void CreateNewBridgeFromBonjourInfo(String ipaddress, int port, String name)
	{
		if (bm != null)
		{
			Logger_InfoEntry("Bonjour", MessageFormat.format("Adding KP ''{0}''", name));
			bm.CreateNewBridge(ipaddress, port, "", name, false, _usingdebug);
		}
		else
		{
			Logger_ErrorEntry("Bonjour", MessageFormat.format("No Bridgemanager so cant add keypad ''{0}''", name));
		}
	}

	// Get delay between bonjour scans
	public int get_BonjourDelay()
	{
		return _bonjourdelay;
	}


	public void BridgeManager_BridgeItemCountChange(
		BridgeManager bridgeManager, int bridgeItemCount) 
	{
		// Stores the new total but does not call SetLEDStatus, unlike the other count callbacks;
		// instead it sends single LED changes for slots 3 and 4.
		m_TotalKeypadsCreated = bridgeItemCount;

		// Some keypads are online so clear LED 4
		if (m_KeypadsBonjourOnline + m_KeypadsManualOnline > 0)
		{
			// LED 4 is cleared when any bridge is online and is otherwise left as it was.
			RaiseEvent_MainApplication_LEDChange(4, 0);
			m_LED4Status = 0;
		}


		// Fix if there are more units defined than online
		if (m_KeypadsBonjourOnline + m_KeypadsManualOnline < m_TotalKeypadsCreated)
		{
			// Here LED 3 turns on whenever fewer bridges are online than exist, including when
			// none are online.
			RaiseEvent_MainApplication_LEDChange(3, 1);
			m_LED3Status = 1;
		} 
		else
		{
			RaiseEvent_MainApplication_LEDChange(3, 0);	
			m_LED3Status = 0;
		}
	}	

	public int get_UseTelnet()
	{
		return _usetelnet;
	}
}

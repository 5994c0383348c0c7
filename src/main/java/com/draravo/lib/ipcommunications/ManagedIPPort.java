/*
 * Keeps one IPPort link alive: a repeating maintenance timer reconnects it, restarts stalled
 * exchanges and raises keep-alives, and port callbacks are passed on to a single
 * ManagedIPPortEventListener. Two connection fields work as a pair: m_ConnectState follows the
 * real link through the IPPortEventListener callbacks, and m_ConnectMaintState records what the
 * caller asked for (CONNECTED after Connect, DISCONNECTED after Disconnect). m_CommsState follows
 * the application exchange: ready-to-send sets INITIALIZING, setExpectingData(true) sets WAITING,
 * and setCommunicationGood(true) sets UP. On each timer tick MaintainConnection compares these
 * fields and acts. Set the host and port, then call Connect; call Disconnect to stop the upkeep.
 */
package com.draravo.lib.ipcommunications;

import com.draravo.util.Timer;
import com.draravo.util.TimerEventListener;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

public class ManagedIPPort implements TimerEventListener, IPPortEventListener {
	/**
	 * Built with this object as its listener, so the port's events come back through the
	 * IPPort_handle* methods below.
	 */
	private IPPort 	m_IPPort = new IPPort(this);
	/**
	 * Host the caller wants. Connect copies it into m_IPPort, so a host set while connected is
	 * used on the next Connect.
	 */
	private String 	m_RemoteHost		= "";
	/**
	 * Written only through setM_RemotePort. getRemotePort reads the port's own value, not this
	 * field.
	 */
	private int 	m_RemotePort		= 0;
	/**
	 * Its ticks arrive in Timer_handleElapsed and drive MaintainConnection.
	 */
	private Timer	m_tmrMaintain = new Timer(this);

	private ManagedIPPortEventListener m_EventHandler;

	/**
	 * Real link state. OnChange_ConnectionState sets it, Connect sets TRYING, and the retry limit
	 * in MaintainConnection drops it back to DISCONNECTED.
	 */
	private int				m_ConnectState	= ConnectState.DISCONNECTED;
	/**
	 * Wanted link state. Only CONNECTED or DISCONNECTED is ever assigned to it.
	 */
	private int				m_ConnectMaintState	= ConnectState.DISCONNECTED;
	private int				m_CommsState	= CommsState.DOWN;
	/**
	 * Comms state seen on the previous tick while connected and not UP. A value equal to the
	 * current one means two ticks passed with no progress.
	 */
	private int				m_oldCommsState	= CommsState.DOWN;
	private boolean 		m_CommsKeepAlive	= false;
	private boolean 		m_debug	= true;
	private String 			m_Identifier = "";
	private String 			m_Name = "";
	private String 			m_MACAddress = "";
	/**
	 * Counts the ticks in a row spent TRYING while comms is DOWN. It resets at five.
	 */
	private int 			m_TryingCount = 0;

	public static class ConnectState {
		static final int DISCONNECTED = 0;
		static final int TRYING = 1;
		static final int CONNECTED = 2;
		static final long DEFAULT_MAINTTIME = 10000;
	}
	public static class CommsState {
		static final int DOWN = 0;
		static final int INITIALIZING = 1;
		static final int WAITING = 2;
		static final int UP = 3;
	}

	public ManagedIPPort(ManagedIPPortEventListener eventhandler)
	{
		m_EventHandler = eventhandler;
	    m_tmrMaintain.setInterval(ConnectState.DEFAULT_MAINTTIME);
	    // repeat endlessly
	    m_tmrMaintain.setRepeat(Timer.INFINITE);

	    m_IPPort.setDebugState(true);
	}


	/**
	 * The identifier is set before setRemoteHost, so the Host@ default is not used when an
	 * identifier is given.
	 */
	public ManagedIPPort(ManagedIPPortEventListener eventhandler, String identifier, String remotehost, int port)
	{
		this(eventhandler);

		m_Identifier = identifier;
		m_Name = identifier;

	    setRemoteHost(remotehost);
	    setRemotePort(port);

	    m_IPPort.setDebugState(true);
	}

	public IPPort getIPPort() {
		return m_IPPort;
	}

	public String getName() {
		return m_Name;
	}

	public void setName(String newname) {
		m_Name = newname;
	}

	public String getIdentifier() {
		return m_Identifier;
	}

	public void setIdentifier(String newIdentifier) {
		m_Identifier = newIdentifier;
	}


	public boolean getConnected()
	{
		return m_IPPort.isConnected();
	}

	/**
	 * True from Connect until Disconnect, even while the link itself is down or retrying.
	 */
	public boolean getMaintained()
	{
		if (m_ConnectMaintState == ConnectState.CONNECTED)
			return true;
		else
			return false;
	}


	/**
	 * Comes from the port, so it can differ from a host set while connected until the next
	 * Connect.
	 */
	public String getRemoteHost() {
		return m_IPPort.getRemoteHost();
	}

	public void setRemoteHost(String newRemoteHost) {
		m_RemoteHost = newRemoteHost;
		// An identifier still at its initial empty value becomes "Host@" plus the host, e.g.
		// "Host@myhost".
		if (m_Identifier == "")
			m_Identifier = new StringBuffer("Host@").append(newRemoteHost).toString();
	    if (!m_IPPort.isConnected())
	    	m_IPPort.setRemoteHost(newRemoteHost);
	}

	public int getRemotePort() {
		return m_IPPort.getRemotePort();
	}

	public void setRemotePort(int newPort) {
		setM_RemotePort(newPort);
	    // While connected, the new port is only stored in m_RemotePort. Connect copies the host
	    // into m_IPPort, not the port.
	    if (!m_IPPort.isConnected())
	    	m_IPPort.setRemotePort(newPort);
	}

	public String getMACAddress() {
		return m_MACAddress;
	}

	public boolean getExpectingData() {
		return (m_CommsState == CommsState.WAITING);
	}

	/**
	 * Ignored unless connected. Passing true marks WAITING, and a tick that still finds WAITING
	 * resets the link.
	 */
	public void setExpectingData(boolean expect) {
		if (m_ConnectState == ConnectState.CONNECTED) {
			if (expect)
				m_CommsState = CommsState.WAITING;
			else
				m_CommsState = CommsState.UP;
		}
	}

	public boolean getCommunicationGood() {
		return (m_CommsState == CommsState.UP);
	}

	/**
	 * Passing false does nothing, so this method never moves comms out of UP.
	 */
	public void setCommunicationGood(boolean commsgood) {
		if (m_ConnectState==ConnectState.CONNECTED) {
	      if (commsgood) {
	        m_CommsState = CommsState.UP;
	        if (m_tmrMaintain.getActive())
	          m_tmrMaintain.reset();
	      }
	    }
	}

	public boolean getUseKeepAlives() {
		return m_CommsKeepAlive;
	}

	public void setUseKeepAlives(boolean usekeepalives) {
		m_CommsKeepAlive = usekeepalives;
	}

	public int getMaintenanceInterval() {
		// The timer's interval is narrowed to int here. The constructor starts it at
		// DEFAULT_MAINTTIME (10000).
		return (int)m_tmrMaintain.getInterval();
	}

	public void setMaintenanceInterval(int newinterval) {
		m_tmrMaintain.setInterval(newinterval);
	}

	public void Connect()
	{
		  // The guard tests only isConnected, so a call made while the link is TRYING still passes
		  // it.
		  if (!m_IPPort.isConnected()) {
		      DebugWrite(MessageFormat.format("Connect() Trying: {0}:{1}...", new Object[] {m_IPPort.getRemoteHost(), new Integer(m_IPPort.getRemotePort())}));

		      if (m_IPPort.getRemoteHost() != m_RemoteHost)
		    	  m_IPPort.setRemoteHost(m_RemoteHost);

		      // With an empty host or a port of 0 or less, nothing changes and only a debug
		      // message is written.
		      if ((m_IPPort.getRemoteHost().length() > 0)
		          && (m_IPPort.getRemotePort() > 0))
		      {
		        m_ConnectState = ConnectState.TRYING;
		        // The wanted state is set before the attempt, so if it fails, later ticks keep
		        // retrying.
		        m_ConnectMaintState = ConnectState.CONNECTED;
		        DebugWrite("Set m_ConnectState to Trying");
		        m_IPPort.connect();

		        m_tmrMaintain.start();
		      }
		      else {
		        DebugWrite("m_IPPort.getRemoteHost() or getRemotePort() error");
		      }
		  }
		  else
		    DebugWrite("Connect() Already connected or trying. Ignoring Request.");
	}

	public void Connect(String remoteHost, int port) {
		if (m_IPPort.isConnected())
		    DebugWrite("Connect(..) Already connected or trying. Ignoring Request.");
		else
		{
		  // The host is stored directly without setRemoteHost, so the Host@ identifier default is
		  // skipped on this path.
		  m_RemoteHost = remoteHost;
		  setRemotePort(port);
		  Connect();
		}
	}

	public void Disconnect()
	{
		// The timer stops and the wanted state is cleared before the link drops, so no tick can
		// reconnect afterward.
		m_tmrMaintain.stop();
		m_ConnectMaintState = ConnectState.DISCONNECTED;
		IPPort_Disconnect();
	}

	public void ReConnect()
	{
		// The wanted state stays CONNECTED. Once the port reports the disconnect, the next tick's
		// DISCONNECTED branch calls Connect.
		IPPort_Disconnect();
	}

	public void TX(byte[] txdata) {
		// Data is dropped without notice unless maintenance is on and the port reports it is
		// connected.
		if ((m_ConnectMaintState == ConnectState.CONNECTED)
				&& m_IPPort.isConnected()) {
	    m_IPPort.write(txdata);
	  }
	}

	public void TX(char[] txdata) {
		String sTXData = new String(txdata);
		// ISO-8859-1 turns each char from 0 to 255 into one byte, and chars outside that range
		// become '?'.
		TX(sTXData.getBytes(StandardCharsets.ISO_8859_1));
	}

	public void TX(String txdata) {
		TX(txdata.getBytes(StandardCharsets.ISO_8859_1));
	}

	private void raiseEvent_Connected(String description, int statecode) {
		if (m_EventHandler != null)
			m_EventHandler.ManagedIPPort_handleConnected(this, description, statecode);
	}

	private void raiseEvent_ConnectionStatus(String connectEvent, String description, int statecode) {
		if (m_EventHandler != null)
			m_EventHandler.ManagedIPPort_handleConnectionStatus(this, connectEvent, description, statecode);
	}

	private void raiseEvent_Disconnected(String description, int statcode) {
		if (m_EventHandler != null)
			m_EventHandler.ManagedIPPort_handleDisconnected(this, description, statcode);
	}

	private void raiseEvent_CommunicationInit() {
		if (m_EventHandler != null)
			m_EventHandler.ManagedIPPort_handleCommunicationInit(this);
	}

	private void raiseEvent_KeepAlive() {
		if (m_EventHandler != null)
			m_EventHandler.ManagedIPPort_handleKeepAlive(this);
	}

	private void raiseEvent_Error(String description, int errorcode) {
		if (m_EventHandler != null)
			m_EventHandler.ManagedIPPort_handleError(this, description, errorcode);
	}

	private void raiseEvent_DataIn(String rxdata, byte[] rxdataB) {
		if (m_EventHandler != null)
			m_EventHandler.ManagedIPPort_handleDataIn(this, rxdata, rxdataB);
	}

	private void raiseEvent_DebugInfo(String message) {
		if (m_EventHandler != null)
			m_EventHandler.ManagedIPPort_handleDebugInfo(this, message);
	}

	private void IPPort_Disconnect() {
		m_IPPort.disconnect();
	}

	private void OnChange_ConnectionState(int newstate, String description) {
		// Repeated reports of the same state are ignored. A TRYING report changes the field but
		// has no case.
		if (newstate != m_ConnectState) {
			m_ConnectState = newstate;
			switch (newstate) {
			case ConnectState.CONNECTED:
				  if (m_ConnectMaintState == ConnectState.CONNECTED)
				    m_tmrMaintain.start();
				break;

			case ConnectState.DISCONNECTED:
				  m_CommsState = CommsState.DOWN;
				  // The timer stops only when no upkeep was asked for. Otherwise it keeps ticking
				  // so MaintainConnection can reconnect.
				  if (m_ConnectMaintState == ConnectState.DISCONNECTED)
					  m_tmrMaintain.stop(); // Not an autonomous connection
				  break;
			}
		}
	}

	/**
	 * On each tick one branch acts. CONNECTED+WAITING resets the link. DISCONNECTED while
	 * maintained reconnects. CONNECTED while not maintained disconnects. CONNECTED+UP sends a
	 * keep-alive. Any other CONNECTED state re-raises init once a tick shows no progress.
	 */
	private void MaintainConnection() {
		if ((m_ConnectState == ConnectState.CONNECTED)
				&& (m_CommsState == CommsState.WAITING))  {
			// Communication not responding. Try to reset the connection:
			ReConnect();
			DebugWrite("MaintainConnection() Communication found to be Waiting. Resetting Connection...");
			// Comms is set to DOWN now so that the next tick, which may still see CONNECTED, does
			// not reset the link a second time.
			m_CommsState = CommsState.DOWN;
		
		} else if (m_ConnectState == ConnectState.DISCONNECTED) { // Wait /
																// Check
																// status
																// before
																// Connect
			if (m_ConnectMaintState == ConnectState.CONNECTED) {
				DebugWrite(MessageFormat.format("MaintainConnection() Not connected but should be! State was actually: {0}", new Object[] { new Integer(m_CommsState) }));
				Connect();
			
			} else if (m_ConnectMaintState == ConnectState.DISCONNECTED) {
				DebugWrite("MaintainConnection() Nothing to maintain, non-connect mode.");
			}
		
		} else if (m_ConnectState == ConnectState.CONNECTED) { // Manage
																// keep-alive
			if (m_ConnectMaintState == ConnectState.DISCONNECTED) {
				IPPort_Disconnect();
				DebugWrite("MaintainConnection() Maintenance state change. Disconnecting and staying disconnected.");
			
			} else if (m_CommsState == CommsState.UP) {
				if (m_CommsKeepAlive) {
					DebugWrite("MaintainConnection() Generating KeepAlive event.");
					raiseEvent_KeepAlive();
				}
			} else { // Communication not initialized
				// For example, INITIALIZING on one tick and INITIALIZING again on the next raises
				// CommunicationInit once more.
				if (m_CommsState == m_oldCommsState) {
					// Communication established, but not responding
					DebugWrite(new StringBuffer("MaintainConnection() Non-responsive comms detected for ").append(m_Identifier).append(". Trying again...").toString());

					raiseEvent_CommunicationInit();
				}
				m_oldCommsState = m_CommsState;
			}
		}
	// This check runs after the branches above on every tick. Any state other than TRYING with
	// comms DOWN clears the count.
	if ((m_ConnectState == ConnectState.TRYING) && (m_CommsState == CommsState.DOWN))
	    {
	      // failed to connect so retry
	      m_TryingCount++;
	      DebugWrite(MessageFormat.format("MaintainConnection() Connection Problem: Retry =''{0} of 5''", new Object[] {new Integer(m_TryingCount)}));
	      // A count above 4 means this is the fifth failed tick. m_ConnectState is set to
	      // DISCONNECTED directly, without OnChange, so the next tick calls Connect again.
	      if (m_TryingCount > 4) {
	        DebugWrite("5 Retries Reached, so Disconnecting so we can retry.");
	        m_TryingCount = 0;
	        m_ConnectState = ConnectState.DISCONNECTED;
	      }
	    }
		else {
	      m_TryingCount = 0;
	    }	
	}

	public void Timer_handleElapsed(Timer timer, Object parameter) {
		DebugWrite("MaintenanceTIMER!");
		// Exceptions from the upkeep are caught here and reported as error code -1, so they do not
		// reach the timer.
		try {
			MaintainConnection();
		} catch (Exception ex) {
			final int code = -1;
			DebugWrite(MessageFormat.format("tmrMaintain_Elapsed() Exception: [{0}]{1}", new Object[] {ex.getMessage(), new Integer(code)}));

			raiseEvent_Error(MessageFormat.format("tmrMaintain_Elapsed() Exception: [{0}]{1}", new Object[] {ex.getMessage(), new Integer(code)}), code);
		}
	}

	private void DebugWrite(String msg) {
		if (m_debug) {
			raiseEvent_DebugInfo(msg);
		}
	}

	public void setDebug(boolean enabled) {
		m_debug = enabled;
	}

	public boolean getDebug() {
		return m_debug;
	}

	public void IPPort_handleConnected(IPPort iport, String description, int statuscode) {
		DebugWrite(new StringBuffer("IPPort_OnConnected(). Code[").append(statuscode).append("] ").append(description).toString());

		// A status code of 0 means connected. Any other code counts as a disconnect and is also
		// reported as an error.
		if (statuscode == 0) {

			OnChange_ConnectionState(ConnectState.CONNECTED, description);
			raiseEvent_Connected(description, statuscode);

		} else { // Error
			OnChange_ConnectionState(ConnectState.DISCONNECTED, new StringBuffer("Error[").append(statuscode).append("]: ").append(description).toString());
			raiseEvent_Error(description, statuscode);
		}
	}

	public void IPPort_handleConnectionStatus(IPPort iport, String ConnectionEvent, String description, int statuscode) {
		DebugWrite(new StringBuffer("IPPort_OnConnectionStatus(). ").append(ConnectionEvent).toString());

		raiseEvent_ConnectionStatus(ConnectionEvent, description, statuscode);
	}

	public void IPPort_handleDisconnected(IPPort iport, String description, int statuscode) {
		DebugWrite(new StringBuffer("IPPort_OnDisconnected(). ").append(description).toString());
		OnChange_ConnectionState(ConnectState.DISCONNECTED, description);
		raiseEvent_Disconnected(description, statuscode);
	}

	public void IPPort_handleReadyToSend(IPPort iport) {
		DebugWrite("IPPort_OnReadyToSend(). ");

		// The listener's init handler runs now. Until setCommunicationGood(true) is called, each
		// tick with no change in comms state raises init again.
		m_CommsState = CommsState.INITIALIZING;

		raiseEvent_CommunicationInit();
	}

	public void IPPort_handleError(IPPort iport, String description, int errorcode) {
		DebugWrite(new StringBuffer("IPPort_OnError(). ").append(description).toString());
		// Every port error counts as a disconnect, so comms drops to DOWN and upkeep decides
		// whether to reconnect.
		OnChange_ConnectionState(ConnectState.DISCONNECTED, MessageFormat.format("Disconnected[Err {0}]: {1}", new Object[] {new Integer(errorcode), description}));

		raiseEvent_Error(description, errorcode);
	}

	public void IPPort_handleDataIn(IPPort iport, boolean EOL, String text,
			byte[] textB) {
		raiseEvent_DataIn(text, textB);
	}

	public void IPPort_handleDebugInfo(
			com.draravo.lib.ipcommunications.IPPort ipport, String message) {
		raiseEvent_DebugInfo(MessageFormat.format("IPPort.Debug: {0}",
				new Object[] { message }));
	}


	/**
	 * @param m_RemotePort the m_RemotePort to set
	 */
	public void setM_RemotePort(int m_RemotePort) {
		this.m_RemotePort = m_RemotePort;
	}

	/**
	 * @return the m_RemotePort
	 */
	public int getM_RemotePort() {
		return m_RemotePort;
	}


}

/*
 * Starts the proxy: it builds a fixed device description and hands it, with a config file, to
 * MainApplication. Depending on the settings it then starts a telnet log server and a zeroconf
 * browser. All of this happens in the constructor, in a fixed order: values read from
 * MainApplication choose the telnet port, the log level, the service type to browse and the peer
 * group to accept. Application log events and browse results come back through the two listener
 * interfaces. Logging goes only to telnet clients, filtered by level, and each browsed service in
 * the matching peer group becomes a new bridge.
 */
package com.evvato.whitemoose.proxy.server;

import com.evvato.whitemoose.proxy.app.MainApplication;
import com.evvato.whitemoose.proxy.app.WhiteMooseProxyApp;
import com.evvato.whitemoose.proxy.app.WhiteMooseProxyAppEventListener;
import com.evvato.whitemoose.proxy.communications.ClientInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.jmdns.JmDNS;

public class AppRunner implements WhiteMooseProxyAppEventListener, mDNSWrapperEventListener {
	/**
	 * Delay in milliseconds that mDNSWrapper passes with each service-info request; replaced by
	 * the configured value.
	 */
	private int _BonjourDelay = 500;
	/**
	 * Telnet log level: above 1 shows Info, above 2 also shows Debug, and Error is shown at any
	 * level.
	 */
	private int _telnetfilterlevel = 1;
	/**
	 * Taken from the config; the telnet server starts only when this is greater than zero.
	 */
	private int _telnetuse = 0;
	private JmDNS m_bonjour = null;
	private MainApplication _MainApplication = null;
	private String _peergroup = null;
	private SimpleTelnetServer _TelnetServer = null;
	SimpleDateFormat formatter = new SimpleDateFormat(
			"E yyyy.MM.dd 'at' hh:mm:ss a zzz");

	public AppRunner()
	{
      	System.out.println(MessageFormat.format("Locale={0}",Locale.getDefault().toString())); 		
 		ClientInfo ci = new ClientInfo();
		ci.Manufacturer="AMX";
		ci.Model="CP-RMS Server";
		ci.SerialNo="0123456789";
		ci.SoftVersion="1.0.54";
		ci.HardVersion="1.0.0";
		try
		{
		ci.HostName=InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException uhe)
		{
			// _TelnetServer has not been created yet here, so Logger_Error writes nothing for this
			// failure and HostName is not assigned.
			Logger_Error("Main", "Cannot get host name");
		}
		ci.PeerGroup="RMSPROXY";
		ci.ProtocolVersion="0.0.1";
		// the configuration file name is fixed
		_MainApplication = new MainApplication(this, ci, "config.properties");

		if (_MainApplication != null) {
			// Telnet settings are read first so that the Logger_* calls later in this constructor
			// have a server to write to.
			_telnetuse = _MainApplication.get_UseTelnet();
			if (_telnetuse > 0) {
				_telnetfilterlevel = _MainApplication.get_DebugLevel();
				_TelnetServer = new SimpleTelnetServer(_MainApplication.get_TelnetPort(), ci.SoftVersion);
				_TelnetServer.start();
			}
			String bonjour;
			bonjour = _MainApplication.get_Bonjour();
			// Trimmed here because mDNSWrapper compares it with the trimmed peergroup property
			// using exact, case-sensitive equals.
			_peergroup = _MainApplication.get_Peergroup().trim();
			_BonjourDelay = _MainApplication.get_BonjourDelay();
			try {
				// If create fails, m_bonjour stays null and the outer catch below handles the
				// exception from the next call.
				m_bonjour = JmDNS.create();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				m_bonjour.registerServiceType(bonjour);
				mDNSWrapper dns = new mDNSWrapper(this, m_bonjour, bonjour, _peergroup, _BonjourDelay);
				// addListener returns false when JmDNS rejects the listener; on success it has
				// also started the wrapper's resolve timer.
				boolean result = dns.addListener(m_bonjour, bonjour);
				int cnt = 0;
				// retry adding the listener, giving up after 25 further attempts
				while (result == false) {
					// Each retry waits 100 ms first. Once the counter passes 25, an exception goes
					// to the outer catch. An interrupt ends the loop by setting result true,
					// without any further retries.
					try {
						Thread.sleep(100);
						result = dns.addListener(m_bonjour, bonjour);
						cnt++;
						if (cnt > 25) {
							Logger_Error("Main","AMX CP-RMS Application: " + "Failed to create mDNSWtapper");
							Exception ex = new Exception("create mDNSWrapper failed");
							throw ex;
						}

					} catch (InterruptedException ie) {
						Logger_Error("Main","AMX CP-RMS Application: "	+ "Failed to Sleep Main Thread");
						result = true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger_Error("Main", ex.getMessage());
			}
		}
	}

	public static void main(String[] args)
	{
		new AppRunner();
	}

	public void WhiteMooseProxyApp_handleLEDChange(WhiteMooseProxyApp mainApplication, int LED, int status) {
        Logger_Info("Main",MessageFormat.format("LED {0} Change to {1}",new Integer(LED),new Integer(status)));
	}
	public void WhiteMooseProxyApp_handleLEDSet(MainApplication mainApplication,
						    int LED1Status,
						    int LED2Status,
						    int LED3Status,
						    int LED4Status) {
        Logger_Info("Main",MessageFormat.format("LEDs set to {0} {1} {2} {3}",new Integer(LED1Status),new Integer(LED2Status),new Integer(LED3Status),new Integer(LED4Status)));
	}

	public void WhiteMooseProxyApp_handleLogger_DebugEntry(
			WhiteMooseProxyApp mainApplication, String source, String entrytext) {

		Logger_Debug(source, entrytext);

	}

	public void WhiteMooseProxyApp_handleLogger_ErrorEntry(
			WhiteMooseProxyApp mainApplication, String source, String entrytext) {
		Logger_Error(source, entrytext);
	}

	public void WhiteMooseProxyApp_handleLogger_InfoEntry(
			WhiteMooseProxyApp mainApplication, String source, String entrytext) {
		Logger_Info(source, entrytext);
	}

	public SimpleTelnetServer get_TelnetServer() {
		return _TelnetServer;
	}

	// the time for a log line; the formatter is shared by the threads that log
	private synchronized String Now() {
		return formatter.format(Calendar.getInstance().getTime());
	}

	private void Logger_Info(String source, String message) {
		if (_telnetfilterlevel > 1) {
			if (_TelnetServer != null) {
				_TelnetServer.LogMessage(
						MessageFormat.format(
								"({0}) Info :{1}:{2}",
								Now(),
								source, message), false);
			}
		}

	}

	private void Logger_Error(String source, String message) {
		if (_TelnetServer != null) {
			_TelnetServer.LogMessage(MessageFormat.format("({0}) Error :{1}:{2}",
							Now(), source,
							message), false);
		}
	}

	private void Logger_Debug(String source, String message) {

		if (_telnetfilterlevel > 2) {
			if (_TelnetServer != null) {
				_TelnetServer.LogMessage(MessageFormat.format(
						"({0}) Debug :{1}:{2}",
						Now(), source,
						message), false);
			}
		}

	}

	// mDNSWrapperEventListener events
	public void mDNSWrapper_InvalidPeergroup(mDNSWrapper mDNSWrapper,
			String ipaddress, int port, String name) {
		Logger_Info("Main",MessageFormat.format(
				"jmDNS:INVALID Peergroup for IP''{0}'' with name ''{1}''",
				ipaddress, name));
	}

	public void mDNSWrapper_ValidPeergroup(mDNSWrapper mDNSWrapper,
			String ipaddress, int port, String name) {
		Logger_Info("Main",MessageFormat.format(
				"jmDNS:VALID Peergroup for IP''{0}'' with name ''{1}''",
				ipaddress, name));
		// Only peer-group matches reach MainApplication; mismatches are only logged at Info level.
		_MainApplication.CreateNewBridgeFromBonjourInfo(ipaddress, port, name);
	}
}

/*
 * Browses one zeroconf service type and sorts the services it finds by peer group. serviceAdded
 * only stores each event by name. A repeating timer later requests full service info for each
 * stored name, and JmDNS answers through serviceResolved. That method reads the TXT properties,
 * compares the 'peergroup' value with the configured one, and reports the address, port and name
 * to the listener as a valid or invalid peer group. The stored table is shared by JmDNS callbacks
 * and the timer, so both sides lock it.
 */
package com.evvato.whitemoose.proxy.server;

import com.draravo.util.LoggerDaemon;
import com.draravo.util.StringUtil;
import com.draravo.util.Timer;
import com.draravo.util.TimerEventListener;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class mDNSWrapper implements ServiceListener, TimerEventListener {
	private mDNSWrapperEventListener m_EventListener = null;
	private LoggerDaemon m_Logger = null;
	private String m_peergroup = "";
	private int m_bonjourdelay = 500;
	/**
	 * Pending services keyed by name; a second add under the same name replaces the earlier event
	 * until the timer drains the table.
	 */
	private Hashtable m_keypadsfound = null;
	private Timer m_ResolvedTimer = null;
	private int m_countdown = 0;
	public mDNSWrapper(mDNSWrapperEventListener eventListener, JmDNS bonjour,
			String type, String peergroup, int bonjourDelay) {
		m_Logger = new LoggerDaemon("mDNSWrapper");
		m_EventListener = eventListener;
		m_peergroup = peergroup;
		m_bonjourdelay = bonjourDelay;
		m_keypadsfound = new Hashtable();
		// The first table check waits for several timer ticks; see Timer_handleElapsed.
		m_countdown = 5;
		m_ResolvedTimer = new Timer(this);
		m_ResolvedTimer.setInterval(5310L);
		m_ResolvedTimer.setRepeat(Timer.INFINITE);

	}

	public boolean addListener(JmDNS bonjour, String type) {
		boolean bResult = true;
		try {
			synchronized (bonjour) {
				bonjour.addServiceListener(type, this);
			}

		} catch (Exception ex) {
			bResult = false;
		}
		if (bResult) {
			// The resolve timer starts only once the listener has been registered.
			m_ResolvedTimer.start();
			Logger_Info(MessageFormat.format("Bonjour Listener set to ''{0}''",
					type));
		}
		return bResult;
	}

	public void serviceAdded(ServiceEvent event) {

		String sName = "(unknown)";

		if (event != null) {
			if (event.getName() != null) {
				sName = event.getName();

				// Events with no type are not stored, because the timer needs the type to request
				// service info.
				if (event.getType() != null) {
					try {
						Logger_Info(MessageFormat.format(
								"BONJOUR: Add {0} to internal list", sName));
						synchronized (m_keypadsfound) {
							m_keypadsfound.put(sName, event);
						}

					} catch (Exception ex) {
						Logger_Error(MessageFormat.format(
								"serviceAdded Error:{0}", ex.getMessage()));
					}

				} else {
					Logger_Error("serviceAdded: Could not get Type Name");
				}
			} else {
				Logger_Error("serviceAdded: Could not get event Name");
			}
		} else {
			Logger_Error("serviceAdded: event == null");
		}

	}

	private void Logger_Error(String ErrorText) {
		if (m_Logger != null) {
			m_Logger.errorEntry(ErrorText);
		}

	}

	private void Logger_Info(String InfoText) {
		if (m_Logger != null) {
			m_Logger.infoEntry(InfoText);
		}

	}

	public void serviceRemoved(ServiceEvent event) {
		if (event != null) {
			if (event.getName() != null) {
				String sName = event.getName();
				Logger_Info(MessageFormat.format(
						"Zero Config Removed: {0}", sName));
			} else {
				Logger_Error("serviceRemoved: event.getName() == null");
			}
		} else {
			Logger_Error("serviceRemoved: event == null");
		}
	}

	public void serviceResolved(ServiceEvent event) {
		ServiceInfo bonjour_info = null;
		String sIPAddress;
		String sName = "";
		String sPropertyName;
		String sPropertyValue;
		boolean lPeergroupmatch = false;

		if (event != null) {
			if (event.getName() != null) {
				sName = event.getName();
				Logger_Info(MessageFormat.format(
						"serviceResolved: Zero Config Resolved: {0}", sName));

				bonjour_info = event.getInfo();
				if (bonjour_info != null) {
					Logger_Info(MessageFormat.format(
							"serviceResolved: Initial Port No.  is          : {0}",new Integer(bonjour_info.getPort())));
					int n = 0;
					// n counts every property name, including those whose value is null. Only the
					// property named 'peergroup' decides a match, compared exactly after its value
					// is trimmed.
					for (Enumeration em = bonjour_info.getPropertyNames(); em
							.hasMoreElements();) {
						n++;
						sPropertyName = ((String) em.nextElement()).trim();
						if (bonjour_info.getPropertyString(sPropertyName) != null) {
							sPropertyValue = bonjour_info.getPropertyString(sPropertyName).trim();
									Logger_Info(MessageFormat.format("serviceResolved: {0} Property {1} = {2}",sName,sPropertyName,sPropertyValue));

							if (sPropertyName.equals("peergroup")) {
								if (sPropertyValue.equals(m_peergroup)) {
									lPeergroupmatch = true;
									Logger_Info(MessageFormat.format("serviceResolved: Peergroup match {0} ",sPropertyValue
											));
								} else {
									Logger_Info(MessageFormat.format("serviceResolved: Peergroup mismatch, cannot match {0} with {1}",
											sPropertyValue,m_peergroup));
									
								}

							}

						} else {
							Logger_Error(MessageFormat.format("serviceResolved: Property Value is null for Property ''{0}''",sPropertyName));
						}
					}
					Logger_Info(MessageFormat.format("serviceResolved: Found {0} Properties",new Integer(n)));
					// A service without an address raises neither event, even when its peer group
					// matched.
					if (bonjour_info.getInetAddress() != null) {

						sIPAddress = StringUtil.RemoveString(bonjour_info.getInetAddress().toString(), 1);
						Logger_Info(MessageFormat.format(
								"Host Name is          : {0}", sIPAddress));
						// A service with no 'peergroup' property at all leaves lPeergroupmatch
						// false and is reported as invalid.
						if (lPeergroupmatch) {
							RaiseEvent_ValidPeergroup(sIPAddress, bonjour_info
									.getPort(), sName);

						} else {
							RaiseEvent_InValidPeergroup(sIPAddress, bonjour_info
									.getPort(), sName);
						}

					} else {
						Logger_Error(MessageFormat.format(
								"Info missing for {0}", sName));
					}

				}
			}

		}

	}

	private void RaiseEvent_InValidPeergroup(String IPAddress, int Port,
			String name) {
		if (m_EventListener != null) {
			m_EventListener.mDNSWrapper_InvalidPeergroup(this, IPAddress, Port,
					name);
		}

	}

	private void RaiseEvent_ValidPeergroup(String IPAddress, int Port,
			String name) {
		if (m_EventListener != null) {
			m_EventListener.mDNSWrapper_ValidPeergroup(this, IPAddress, Port,
					name);
		}

	}

	///////////////////////////////////////////////////////////////////////////
	// Timer Methods
	///////////////////////////////////////////////////////////////////////////
	public void Timer_handleElapsed(Timer timer, Object data) {
		// The countdown starts at 5 and stays at 0 once reached: ticks 1 to 4 only count down, and
		// with the 5310 ms interval the first check comes on tick 5, about 26.5 s after start.
		// From then on, every tick drains the table.
		if (this.m_countdown > 0) {
			m_countdown--;
		}
		if (this.m_countdown == 0) {

			Logger_Info("BONJOUR: Check List for unresolved items Timer Fired");
			synchronized (m_keypadsfound) {
				for (Enumeration em = m_keypadsfound.elements(); em.hasMoreElements();) {
					ServiceEvent event = (ServiceEvent) em.nextElement();
					String sName = event.getName();
					String sType = event.getType();
					// Each entry is removed before its request, so a name is requested once per
					// add; a later serviceAdded queues it again.
					m_keypadsfound.remove(sName);
					Logger_Info(MessageFormat
							.format("BONJOUR: Requesting bonjour info for {0}",
									sName));
					// The answer comes back through serviceResolved on this listener.
					event.getDNS().requestServiceInfo(sType, sName,
							m_bonjourdelay); // wait up to m_bonjourdelay ms

				}
			}

		}

	}
}

/*
 * Links one configured keypad to RMS through the proxy and checks each direction. The server and
 * keypad are started once for the class, along with the proxy, and are shared by all tests.
 * NAME_ASCENDING runs the tests in the order a to d. The tests build on each other: the
 * appointment test reads presses left by the preset test, and d takes the keypad offline last.
 */
package com.evvato.whitemoose.proxy.app;

import static com.evvato.whitemoose.proxy.app.ProxyHarness.await;
import static com.evvato.whitemoose.proxy.app.ProxyHarness.awaitLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.evvato.rms.RMSServerStandIn;
import com.evvato.whitemoose.proxy.bridge.BridgeItem;
import com.evvato.whitemoose.proxy.keypad.KeypadStandIn;
import com.evvato.whitemoose.proxy.scheduler.ScheduleManager;

/** A configured keypad linked to RMS by the proxy, with the keypad and RMS server stand-ins on loopback. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KeypadRmsBridgeTest {
	static RMSServerStandIn rms;
	static KeypadStandIn keypad;
	static MainApplication app;
	static BridgeItem bridge;

	/**
	 * Waiting for the login here means that every test starts with the bridge's RMS client logged
	 * in with the keypad's room info.
	 */
	@BeforeClass
	public static void start() throws Exception {
		rms = new RMSServerStandIn(3839);
		rms.start();
		keypad = new KeypadStandIn(InetAddress.getByName("127.0.0.1"), 1401);
		keypad.start();
		app = ProxyHarness.startProxy("unit.1.host=127.0.0.1\nunit.1.port=1401\n");
		// The bridge is looked up right after the proxy is constructed, so the configured unit's
		// bridge already exists when startProxy returns.
		bridge = app.get_BridgeManager().get_BridgeItemByIPAddress("127.0.0.1");
		awaitLine(rms.m_Log, "LOGIN room=Boardroom Keypad owner=Facilities location=Floor 2 uuid=CPRMS-KP-0001");
	}

	@Test
	public void a_keypadInfoButtonsDevicesAndStatusesReachRms() throws Exception {
		// the keypad names no RMS server (" "): the configured default is used
		assertEquals("127.0.0.1", bridge.get_RMSClient().getIPAddress());
		awaitLine(rms.m_Log, "DEVICE 10001:1:1 AMX LLC Keypad stand-in");
		awaitLine(rms.m_Log, "DEVICE 5001:1:1 Epson EB-2250U");
		assertEquals("Keypad stand-in", bridge.get_KeyPad().get_KeypadModel());
		awaitLine(rms.m_Log, "PARAM 5001:1:1 Power = 0");
		awaitLine(rms.m_Log, "PARAM 5001:1:1 Lamp Hours = ");
		await("ConnectLinx functions of buttons and device commands", new ProxyHarness.Condition() {
			public boolean holds() {
				// The XML is polled because ConnectLinx data arrives after the devices. Each id
				// must be followed directly by its name on the next line: buttons take 11 and 13,
				// and device commands take 1001001 and 1001002.
				String xml = rms.m_ConnectLinxXML;
				return xml.contains("<id>11</id>\n<name>Projector On</name>") && xml.contains("<id>13</id>\n<name>Screen Down</name>")
						&& xml.contains("<id>1001001</id>\n<name>Power On</name>") && xml.contains("<id>1001002</id>\n<name>Power Off</name>");
			}
		});
		awaitLine(rms.m_Log, "VALUE 5001:1:1 Lamp Hours = 1200");
		keypad.buttonColour(1, 255, 0, 0);			// the link survives a button colour
		keypad.status(1, "On");
		awaitLine(rms.m_Log, "VALUE 5001:1:1 Power = 1");
	}

	@Test
	public void b_presetExecutePressesAButtonOrRunsADeviceCommand() throws Exception {
		// Going by the expected lines, preset 12 maps to button 2 and preset 1001002 to device 1,
		// command 2.
		rms.preset(12);
		awaitLine(keypad.m_Received, "BUTTON_PRESS 2 Projector Off");
		rms.preset(1001002);
		awaitLine(keypad.m_Received, "DEVICE_COMMAND 1 2 Power Off");
	}

	@Test
	public void c_appointmentOfThisMinuteFiresItsPreset() throws Exception {
		// The bridge must hold the appointment before the timer runs, or the timer call would find
		// nothing to fire.
		rms.appointment(13);
		await("the appointment list", new ProxyHarness.Condition() {
			public boolean holds() { return bridge.getAppointments().size() == 1; }
		});
		// The timer handler is called directly with nulls, which fires the appointment without
		// waiting for the real timer.
		app.Timer_handleElapsed(null, null);
		awaitLine(keypad.m_Received, "BUTTON_PRESS 3 Screen Down");

		// the schedule manager fires it too, once in its minute
		ScheduleManager schedules = new ScheduleManager(app);
		// Two calls within one minute; the sleep and the exact count that follow show the second
		// call added no press.
		schedules.Timer_handleElapsed(null, null);
		schedules.Timer_handleElapsed(null, null);
		await("a second press", new ProxyHarness.Condition() {
			public boolean holds() { return presses("BUTTON_PRESS 3 Screen Down") >= 2; }
		});
		Thread.sleep(500);
		assertEquals(2, presses("BUTTON_PRESS 3 Screen Down"));
	}

	/**
	 * Counts the keypad's received lines equal to line, so repeated presses are each counted.
	 */
	static int presses(String line) {
		int n = 0;
		for (int i = 0; i < keypad.m_Received.size(); i++)
			if (keypad.m_Received.get(i).equals(line)) n++;
		return n;
	}

	@Test
	public void d_keypadOfflineTakesRmsOfflineUntilItReturns() throws Exception {
		// Baselines are taken before going offline, so the later wait needs a login and online
		// report newer than these.
		final int logins = count("LOGIN ");
		final int onlines = count("PARAM 0:1:0 System Online = 1");
		keypad.offline();
		awaitLine(rms.m_Log, "VALUE 0:1:0 System Online = 0");
		awaitLine(rms.m_Log, "VALUE 0:1:0 Power = 0");
		awaitLine(rms.m_Log, "VALUE 10001:1:1 Device Online = 0");
		awaitLine(rms.m_Log, "DISCONNECTED 127.0.0.1");
		Thread.sleep(3000);				// three maintenance intervals
		// No login while the keypad is offline shows that the client does not reconnect on its own
		// at each maintenance pass.
		assertEquals(logins, count("LOGIN "));
		assertTrue(!bridge.get_RMSClient().getIsConnected());
		keypad.online();
		await("a new login, with the system online", new ProxyHarness.Condition() {
			public boolean holds() { return count("LOGIN ") > logins && count("PARAM 0:1:0 System Online = 1") > onlines; }
		});
	}

	/**
	 * Log entries are compared through toString and by prefix, so a login with any room info
	 * counts.
	 */
	static int count(String prefix) {
		int n = 0;
		for (int i = 0; i < rms.m_Log.size(); i++)
			if (rms.m_Log.get(i).toString().startsWith(prefix)) n++;
		return n;
	}
}

package com.evvato.duet.tools.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.util.NetLinxSystemUtil;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.base.Module;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.duet.devicesdk.component.IPreAmpComponent;
import com.evvato.duet.devicesdk.type.SurroundMode;
import com.evvato.duet.tools.lang.ByteBuffer;

public class DeviceUtilTest {
	/** A device module as a Duet module joins DeviceUtil: it records what DeviceUtil calls. */
	static class TestModule extends Module implements IDeviceListener, IPreAmpComponent {
		/**
		 * A synchronized Vector, because DeviceUtil's threads append while the test thread reads.
		 */
		final Vector calls = new Vector();
		DeviceUtil util;
		public void setCommPort() { calls.add("setCommPort"); }
		public void enQueue(byte[] cmd, int cmdLen) { }
		public void deQueue() { calls.add("deQueue"); }
		public void pollEvent() { calls.add("pollEvent"); }
		public void heartbeatEvent() { calls.add("heartbeatEvent"); }
		public void handleIncomingData(int n, byte[] b) { calls.add("data " + new String(b, 0, n)); }
		/**
		 * Hands the event back to DeviceUtil; util must not be null by then.
		 */
		public void handleOnlineEvent() { calls.add("online"); util.handleOnlineEvent(); }
		public void handleOfflineEvent() { calls.add("offline"); util.handleOfflineEvent(); }
		public void handleErrorEvent(int e) { calls.add("error " + e); util.handleErrorEvent(e); }
		public void parseResponse(ByteBuffer b) { }
		public IPreAmpComponent getPreAmpComponent(int index) { return this; }
		/**
		 * Listing STEREO lets the SURROUND-STEREO command at 994 find a mode by name.
		 */
		public List getSurroundModeValues() { return java.util.Arrays.asList(new SurroundMode[] {STEREO}); }
		public void setSurroundMode(SurroundMode mode) { calls.add("surround " + mode.getName()); }

		void await(String call) throws Exception {
			long end = System.currentTimeMillis() + 10000;
			while (!calls.contains(call)) {
				if (System.currentTimeMillis() > end) fail("no " + call + " in " + calls);
				Thread.sleep(20);
			}
		}
	}

	static final SurroundMode STEREO = new SurroundMode("STEREO") { };

	@Test
	public void ipDeviceConnectsAndRoutesItsLinkToTheModule() throws Exception {
		// The server is bound before DeviceUtil is made, because the three-argument constructor
		// dials at once.
		ServerSocket server = new ServerSocket(5010);
		TestModule module = new TestModule();
		module.setProperty("Device-Category", "IP");
		module.setProperty("IP_Address", "127.0.0.1");
		module.setProperty("Port", "5010");
		module.setProperty("Reconnect_Time", "200");
		module.setProperty("Poll_Time", "150");
		// No initialize or reconnect call follows: the accept below already sees this
		// constructor's connection, unlike the single-argument form at 957.
		module.util = new DeviceUtil(module, null, null);
		assertEquals("200", module.getProperty("Reconnect_Time"));		// the module's own value is kept
		assertEquals("150", module.getProperty("Poll_Time"));
		assertTrue(module.util.isIPControlEnabled());

		Socket device = server.accept();
		// Online, heartbeat and dequeue come without further calls; polling starts only with
		// startPolling.
		module.await("online");
		module.await("heartbeatEvent");
		module.await("deQueue");
		module.util.startPolling();
		module.await("pollEvent");
		device.getOutputStream().write("PWR=1\r".getBytes());
		module.await("data PWR=1\r");
		module.util.sendString("PWR?\r");
		assertEquals("PWR?\r", new String(device.getInputStream().readNBytes(5)));
		module.util.sendString("T\u00b0\r");						// 8-bit strings: one byte a character
		// The degree sign is 0xB0 in ISO-8859-1 and goes out as that one byte, not as two UTF-8
		// bytes.
		assertArrayEquals(new byte[] {0x54, (byte)0xB0, 0x0D}, device.getInputStream().readNBytes(3));

		// no answer in time: the device goes offline after the timeout count
		module.util.setOnlineState(true);
		// With a maximum of one timeout and a 100 ms response timer, the first expiry without an
		// answer takes the device offline; the loop waits up to 5 s for that.
		module.util.setMaxTimeout(1);
		module.util.startResponseTimer(100);
		long end = System.currentTimeMillis() + 5000;
		while (module.isDeviceOnLine() && System.currentTimeMillis() < end) Thread.sleep(20);
		assertFalse(module.isDeviceOnLine());

		// Closing the device side ends the link, which DeviceUtil reports to the module as
		// offline.
		device.close();
		module.await("offline");
		module.util.dispose();
		server.close();
	}

	@Test
	public void ipDeviceNotUpAtFirstIsReachedAtTheDefaultAddress() throws Exception {
		TestModule module = new TestModule();
		module.setProperty("Device-Category", "IP");
		module.setProperty("Port", "5011");
		module.setProperty("Reconnect_Time", "200");
		// The single-argument constructor does not dial; initialize and reconnect below start the
		// attempts.
		module.util = new DeviceUtil(module);
		module.util.setDefaultIPAddress("127.0.0.1");
		module.setProperty("IP_Address", "");						// none set: the module's default is dialled
		module.util.initialize(null);
		module.util.reconnect();									// every 200 ms
		module.await("error -4");									// refused, reported, and tried again
		// The default address is written into the module's IP_Address property once it is used.
		assertEquals("127.0.0.1", module.getProperty("IP_Address"));
		// The server opens only after a refusal has been seen, so the next retry connects and
		// brings the module online.
		ServerSocket server = new ServerSocket(5011);
		server.accept();
		module.await("online");
		module.util.dispose();
		server.close();
	}

	@Test
	public void propertiesHaveDefaultsAndEventsAreDispatched() {
		TestModule module = new TestModule();
		module.setProperty("Device-Category", "IP");
		module.setProperty("Duet-Device", "41001:1:0");
		module.util = new DeviceUtil(module);
		assertEquals("", module.util.getIPAddress(""));				// no IP property: the default, not a key name
		// "0" is rejected for Poll_Time, and the default "10000" comes back.
		assertEquals("10000", module.util.validateProperty("Poll_Time", "0").value);
		assertEquals("9600", module.util.fnGetBaudRate("9600", new String[] {"9600", "19200"}));	// no property: the default
		assertEquals(1, module.util.fnGetDeviceID("1", 1, 99));
		assertEquals(new DPS("41001:1:0"), module.util.getVirtualDPS());
		// For the module's own device number 41001, the port of the DPS is the index: 41001:2:0
		// gives 2.
		assertEquals(2, module.util.getAdvancedIndex(new DPS("41001:2:0")));
		assertEquals(0, module.util.getAdvancedIndex(new DPS("41002:2:0")));	// another device of the system

		module.util.sendCommandFeedback("POWER=ON", new AdvancedEvent("POWER=ON", null), 1, new DPS("41001:1:0"));
		// Feedback arrives as a ModuleComponentEvent whose data is an Event holding the string's
		// bytes.
		Event feedback = (Event)((ModuleComponentEvent)module.m_Events.lastElement()).getData();
		assertEquals("POWER=ON", new String((byte[])feedback.dataValue));
		module.util.sendLevelFeedback(1, 200, new AdvancedEvent("200", null), 1, new DPS("41001:1:0"));
		// Level feedback produces an Event of a different type, 16.
		assertEquals(16, ((Event)((ModuleComponentEvent)module.m_Events.lastElement()).getData()).type);

		Event command = new Event(new DPS("41001:1:0"));
		command.type = 64;
		command.dataType = 9;
		command.dataValue = "SURROUND-STEREO".getBytes();
		// The command text is matched against getSurroundModeValues by name, and setSurroundMode
		// on the module's pre-amp receives STEREO.
		module.util.handleAdvancedEvent(command);
		assertTrue(module.calls.contains("surround STEREO"));
	}

	@Test
	public void serialDeviceGetsPortCommands() {
		TestModule module = new TestModule();
		module.setProperty("Device-Category", "Serial");
		NetLinxDevice port = new NetLinxDevice(new DPS("5001:1:0"), false);
		module.util = new DeviceUtil(module, port, null);
		// setBaud sends SET BAUD, and with true as its second argument TSET BAUD.
		module.util.setBaud("9600,N,8,1");
		// m_DeviceID is static and stays 300 for any later test in the same JVM.
		NetLinxSystemUtil.m_DeviceID = 300;
		module.util.setBaud("19200,N,8,1", true);
		// The two delays give different commands: 20 gives CHARD-200 and 100 gives CHARDM-100.
		module.util.setCharDelay(20);
		module.util.setCharDelay(100);
		module.util.set9BitMode(true);
		module.util.setReceiveEnable(false);
		module.util.setHardwareHandshake(true);
		module.util.setSoftwareHandshake(false);
		module.util.sendString("PWR ON\r");
		// m_Sent keeps call order, and the string goes out as a STRING after all the port
		// commands.
		assertEquals("[COMMAND SET BAUD 9600,N,8,1, COMMAND TSET BAUD 19200,N,8,1, COMMAND CHARD-200, COMMAND CHARDM-100, "
				+ "COMMAND B9MON, COMMAND RXOFF, COMMAND HSON, COMMAND XOFF, STRING PWR ON\r]", port.m_Sent.toString());

		// a module that is no device listener comes online too
		Module plain = new Module();
		plain.setProperty("Device-Category", "Serial");
		// handleOnlineEvent must complete for a plain Module that does not implement
		// IDeviceListener.
		new DeviceUtil(plain, port, null).handleOnlineEvent();
	}
}

/*
 * Checks the exact text G4API sends to a touch panel and the answers NetLinxDeviceUtil gives, both
 * from its static helpers and from an instance bound to a Module. Outgoing messages are read back
 * from the device's m_Sent list and feedback from the module's m_Events list. Each assertion
 * therefore pins down the wire text or the event a call produces.
 */
package com.draravo.netlinx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.da.SerialDevice;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.base.Module;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.duet.core.master.netlinx.Event;

public class NetLinxTest {
	@Test
	public void g4ApiSendsPanelCommands() {
		NetLinxDevice panel = new NetLinxDevice(new DPS("10001:1:0"), false);
		G4API.setTextSimple(panel, 5, "Hello");
		G4API.setButtonVisible(panel, 6, true);
		G4API.setButtonsVisible(panel, new int[] {7, 8}, false);
		G4API.setButtonEnabled(panel, 9, false);
		G4API.setButtonsEnabled(panel, new int[] {10, 11}, true);
		G4API.DynamicImages.addHttpResource(panel, "cam");
		// The arguments map into the ^RMF command as %H host, %A path, %F file and %R refresh, so
		// 3 becomes %R3.
		G4API.DynamicImages.modHttpResource(panel, "cam", "10.0.0.5", "snap/", "img.jpg", 3);
		G4API.DynamicImages.setButtonBMPResource(panel, 12, "cam");
		// m_Sent keeps call order; the array calls send one command per button, so 7 and 8 each
		// get their own ^SHO line.
		assertEquals("[COMMAND ^TXT-5,0,Hello, COMMAND ^SHO-6,1, COMMAND ^SHO-7,0, COMMAND ^SHO-8,0, COMMAND ^ENA-9,0, "
				+ "COMMAND ^ENA-10,1, COMMAND ^ENA-11,1, COMMAND ^RAF-cam, COMMAND ^RMF-cam,%P0%H10.0.0.5%Asnap/%Fimg.jpg%R3, "
				+ "COMMAND ^BBR-12,0,cam]", panel.m_Sent.toString());
	}

	@Test
	public void deviceUtilCallsAnswerFromTheModule() {
		Module module = new Module();
		// "1234" is not among the allowed rates below, so the default wins and is written back to
		// the module.
		module.setProperty("Baud_Rate", "1234");
		module.setProperty("Device_ID", "7");
		module.setProperty("IP_Address", "10.0.0.9");
		module.setProperty("Device-Category", "IP Serial");
		NetLinxDeviceUtil util = new NetLinxDeviceUtil(module);

		String[] rates = {"9600", "19200"};
		assertEquals("9600", util.fnGetBaudRate("9600", rates));		// a bad rate falls back to the default
		assertEquals("9600", module.getProperty("Baud_Rate"));
		// The module's Device_ID 7 lies within 1..255 and beats the default "1".
		assertEquals(7, util.fnGetDeviceID("1", 1, 255));
		assertEquals("10.0.0.9", util.getIPAddress("1.2.3.4"));
		assertEquals(NetLinxDeviceUtil.IP_ONLY, util.isIPControlled());
		assertTrue(util.isSerialControlled(new SerialDevice(new DPS("5001:1:0"), false)));

		// Returns true and marks the module online, as the next assertion checks.
		assertTrue(util.setOnlineState(true));
		assertTrue(module.isDeviceOnLine());
		// The feedback goes out as a ModuleComponentEvent whose data is an Event carrying the
		// string's bytes.
		util.fnSendStringFeedback("POWER=ON", new AdvancedEvent("POWER=ON", null), 1, new NetLinxDevice(new DPS("41001:1:0"), true));
		ModuleComponentEvent e = (ModuleComponentEvent)module.m_Events.lastElement();
		assertEquals("POWER=ON", new String((byte[])((Event)e.getData()).dataValue));
	}

	@Test
	public void staticHelpersGiveTheLibrarysAnswers() {
		assertEquals("19200", NetLinxDeviceUtil.validateBaudRate("19200", new String[] {"9600", "19200"}, "9600"));
		// "300" is outside 1..255, so the default "5" is returned.
		assertEquals("5", NetLinxDeviceUtil.validateDeviceID("300", 1, 255, "5"));
		// Non-digits before the number are skipped, and so is the tail: "ab42cd" gives 42.
		assertEquals(42, NetLinxDeviceUtil.ATOI("ab42cd"));
		assertTrue(NetLinxDeviceUtil.isValidIP("192.168.1.20"));
		assertFalse(NetLinxDeviceUtil.isValidIP(""));
		assertTrue(NetLinxDeviceUtil.isValidDPS(new DPS("5001:1:0")));
		// 128 of 0..255 is 50.2 of 0..100, given as 50.
		assertEquals(50, NetLinxDeviceUtil.fnScaleRange(128, 0, 255, 0, 100));
		// 95 plus 10 would pass the top of 0..100, and the result is held at 100.
		assertEquals(100, NetLinxDeviceUtil.evaluateValue(95, 10, 0, 100));
	}
}

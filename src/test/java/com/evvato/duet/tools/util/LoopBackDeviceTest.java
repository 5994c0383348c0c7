/*
 * Sends a command and a level to a LoopBackDevice through NetLinxUtil, then checks that the device
 * both records what was sent and has already handed each one back to its data and level listeners
 * by the time the send returns.
 */
package com.evvato.duet.tools.util;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.core.master.netlinx.ILevelListener;

/** The example's path: what NetLinxUtil sends to a LoopBackDevice comes back to its listeners. */
public class LoopBackDeviceTest {
	@Test
	public void commandAndLevelComeBackToTheListeners() {
		final Vector heard = new Vector();
		LoopBackDevice device = DuetUtil.createLoopBackDevice("33001:1:0", true);
		device.addDataListener(new IDataListener() {
			// The command text comes back as the event value through eventValToStr.
			public void handleDataEvent(Event e) { heard.add(e.getDPS() + " " + e.type + " " + DuetUtil.eventValToStr(this, e)); }
		});
		device.addLevelListener(new ILevelListener() {
			public void handleLevelEvent(Event e) { heard.add(e.getDPS() + " " + e.type + " " + e.idx + "=" + e.dataValue); }
		});
		NetLinxUtil.SendCommand(device, "POWER=ON");
		NetLinxUtil.SendLevel(device, 1, 128);
		// The command comes back with type 64, and the level with type 16, index 1 and value 128,
		// in sending order.
		assertEquals("[33001:1:0 64 POWER=ON, 33001:1:0 16 1=128]", heard.toString());
		assertEquals("[COMMAND POWER=ON, LEVEL 1 128]", device.m_Sent.toString());
	}
}

/*
 * Covers the event kinds EventPacker builds, how LoopBackDevice routes pushes and channel changes,
 * NetLinxUtil's sends, pulse and wait timers, and Reg's key storage. Sends go to devices that
 * record each call as text in m_Sent, and the asserts read those records back. Pulse and wait run
 * on timers, so those checks poll or sleep before they read the results.
 */
package com.evvato.duet.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import com.evvato.duet.core.master.netlinx.Custom;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IButtonListener;
import com.evvato.duet.core.master.netlinx.IChannelListener;
import com.evvato.duet.core.master.netlinx.Level;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.util.Timer;
import com.evvato.duet.util.TimerListener;

public class UtilToolsTest {
	static final DPS PANEL = new DPS("10001:1:0");

	@Test
	public void eventPackerBuildsEachKindOfEvent() {
		// Each pack method fixes the event type, and the same numbers show up on the events
		// LoopBackDevice hands to its listeners.
		assertEquals(512, EventPacker.packOnline(PANEL).type);
		assertEquals(1024, EventPacker.packOffline(PANEL).type);
		assertEquals(7, EventPacker.packError(PANEL, 7).dataNumber);
		Event on = EventPacker.packOn(PANEL, 3);
		assertEquals(4, on.type);
		assertEquals(3, on.idx);
		assertEquals(8, EventPacker.packOff(PANEL, 3).type);
		assertEquals(1, EventPacker.packOnInputChannel(PANEL, 3).type);
		assertEquals(2, EventPacker.packOffInputChannel(PANEL, 3).type);
		Event command = EventPacker.packSendCommand(PANEL, "PAGE-Main");
		assertEquals(64, command.type);
		assertEquals("PAGE-Main", DuetUtil.eventValToStr(this, command));
		assertEquals("wide", DuetUtil.eventValToStr(this, EventPacker.packSendCommandWide(PANEL, "wide")));
		// The level is carried as a Level object in dataValue.
		assertEquals(128, ((Level)EventPacker.packSendLevel(PANEL, 2, new Level(128)).dataValue).intValue());
		Custom custom = (Custom)EventPacker.packSendCustom(PANEL, 9, 1, 0, 1, 2, 3, "data", null).dataValue;
		assertEquals(9, custom.id);
		// The custom string travels as bytes in dataValue.
		assertEquals("data", new String((byte[])custom.dataValue));
		// The wide variant marks its custom data with dataType 10.
		assertEquals(10, ((Custom)EventPacker.packSendCustomWide(PANEL, 9, 1, 0, 1, 2, 3, "data", null).dataValue).dataType);
	}

	@Test
	public void loopBackDeviceHandsPushesToButtonAndChannelListeners() {
		final Vector heard = new Vector();
		LoopBackDevice device = DuetUtil.createLoopBackDevice("10001:1:0", true);
		device.addButtonListener(new IButtonListener() {
			public void handleButtonEvent(Event e) { heard.add("button " + e.type + " " + e.idx); }
		});
		device.addChannelListener(new IChannelListener() {
			public void handleChannelEvent(Event e) { heard.add("channel " + e.type + " " + e.idx); }
		});
		NetLinxUtil.Push(device, 5);
		NetLinxUtil.Release(device, 5);
		NetLinxUtil.On(device, 6);
		NetLinxUtil.Off(device, 6);
		// Example: a push reaches the channel listener first and then the button listener, both
		// with type 1, and a release does the same with type 2; On and Off reach only the channel
		// listener, with types 4 and 8.
		assertEquals("[channel 1 5, button 1 5, channel 2 5, button 2 5, channel 4 6, channel 8 6]", heard.toString());
		assertEquals(new DPS("10001:1:0"), DuetUtil.createVirtualDevice("10001:1:0").getDPS());
	}

	@Test
	public void netLinxUtilSendsAndTimes() throws Exception {
		NetLinxDevice device = new NetLinxDevice(PANEL, false);
		// Returns 1 when the command is sent and 0 for a null device.
		assertEquals(1, NetLinxUtil.SendCommand(device, "PAGE-Main"));
		NetLinxUtil.SendString(device, "hello");
		NetLinxUtil.SendLevel(device, 1, 2.5f);
		assertEquals(0, NetLinxUtil.SendCommand(null, "x"));
		assertEquals("[COMMAND PAGE-Main, STRING hello, LEVEL 1 2.5]", device.m_Sent.toString());

		// PULSE: on now, off after the pulse time in tenths of a second
		NetLinxUtil.setPulseTime(3);
		long start = System.currentTimeMillis();
		NetLinxUtil.Pulse(device, 7);
		assertEquals("ON 7", device.m_Sent.lastElement());
		while (!"OFF 7".equals(device.m_Sent.lastElement()) && System.currentTimeMillis() - start < 5000) Thread.sleep(10);
		assertEquals("OFF 7", device.m_Sent.lastElement());
		// Example: a pulse time of 3 is 300 ms, and the check allows 280 to leave room for timer
		// slack.
		assertTrue(System.currentTimeMillis() - start >= 280);

		final Vector fired = new Vector();
		TimerListener listener = new TimerListener() {
			public void handleTimerEvent(Timer timer) { fired.add(((WaitTimer)timer).getTimerID()); }
		};
		WaitTimer wait = new WaitTimer(listener, 1000);
		WaitTimer cancelled = new WaitTimer(listener, 50);
		// The 50 passed here replaces the 1000 given to the constructor, since the timer fires
		// within the 300 ms sleep below.
		assertTrue(NetLinxUtil.Wait(wait, 50));
		assertTrue(NetLinxUtil.Wait(cancelled));
		// A cancelled wait is stopped and never reaches the listener, so only wait's ID is heard.
		NetLinxUtil.CancelWait(cancelled);
		assertFalse(cancelled.isStarted());
		Thread.sleep(300);
		assertEquals("[" + wait.getTimerID() + "]", fired.toString());

		// The result lies in 0..9.
		int n = NetLinxUtil.RandomNumber(10);
		assertTrue(n >= 0 && n < 10);
		assertEquals(2, NetLinxUtil.MinValue(2, 3));
		assertEquals(3, NetLinxUtil.MaxValue(2, 3));
	}

	@Test
	public void regWritesReadsAndRemovesValues() {
		Reg reg = new Reg("/Modules/Projector");
		// Returns 0 and appends the subkey to the base path.
		assertEquals(0, reg.setCurrentKey("Settings"));
		assertEquals("/Modules/Projector/Settings", reg.getCurrentKey());
		assertTrue(reg.writeKey("Input", "HDMI1"));
		// A separate Reg on the same path reads the value, so the storage is not held by the
		// instance.
		assertEquals("HDMI1", new Reg("/Modules/Projector/Settings").readKey("Input"));
		assertTrue(reg.removeKey("Input"));
		// A missing key reads as the empty string, and removing it again returns false.
		assertEquals("", reg.readKey("Input"));
		assertFalse(reg.removeKey("Input"));
	}
}

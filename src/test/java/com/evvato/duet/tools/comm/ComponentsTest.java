/*
 * Tests the surround-mode table of VirtualPreAmpComponent and the input table of
 * VirtualSourceSelectComponent. PreAmp sends setSurroundMode to updateSurroundMode and records
 * every sendCommandFeedback text in feedback, so assertions read the exact feedback lines. The
 * pre-amp test also sends a ?SURROUNDMODESELECT inquiry through DeviceUtil, with a TestModule
 * whose pre-amp is this one, and expects the answer in the same feedback list. The source-select
 * test records caller events and setInputSource calls in vectors.
 */
package com.evvato.duet.tools.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.component.IPreAmpComponent;
import com.evvato.duet.devicesdk.component.ISourceSelectComponent2;
import com.evvato.duet.devicesdk.component.SourceSelectComponentEvent;
import com.evvato.duet.devicesdk.type.AVType;
import com.evvato.duet.devicesdk.type.InputSourceSelect;
import com.evvato.duet.devicesdk.type.InputSourceSelectInfo;
import com.evvato.duet.devicesdk.type.SurroundMode;
import com.evvato.duet.tools.comm.component.VirtualPreAmpComponent;
import com.evvato.duet.tools.comm.component.VirtualSourceSelectComponent;

public class ComponentsTest {
	/**
	 * Shared by PreAmp's feedback and the checks, so it is cleared before each step whose output
	 * is compared in full.
	 */
	final Vector feedback = new Vector();

	class PreAmp extends VirtualPreAmpComponent {
		PreAmp(IPreAmpComponent caller) { super(caller, 1); }
		/**
		 * Applying a mode goes straight to updateSurroundMode, with no device in between.
		 */
		public void setSurroundMode(SurroundMode mode) { updateSurroundMode(mode); }
		public void sendCommandFeedback(String text, AdvancedEvent e, int index) { feedback.add(text); }
		public void refresh() { }
		public void reinitialize() { }
		public void dispose() { }
	}

	@Test
	public void preAmpKeepsANumberedSurroundModeTable() {
		IPreAmpComponent caller = new IPreAmpComponent() {
			public IPreAmpComponent getPreAmpComponent(int index) { return this; }
			public List getSurroundModeValues() { return null; }
			public void setSurroundMode(SurroundMode mode) { }
		};
		PreAmp preAmp = new PreAmp(caller);
		// Each added mode sends a SURROUNDMODE-number,name feedback line and returns the
		// SurroundMode it made, which getSurroundModeNumber maps back to 1.
		SurroundMode stereo = preAmp.addSurroundMode(1, "Stereo");
		preAmp.addSurroundMode(2, "Dolby");
		assertEquals(2, preAmp.getSurroundModeCount());
		assertEquals("[SURROUNDMODE-1,Stereo, SURROUNDMODE-2,Dolby]", feedback.toString());
		assertEquals(1, preAmp.getSurroundModeNumber(stereo));
		// A mode's property text is its number and name: "2,Dolby".
		assertEquals("2,Dolby", preAmp.getSurroundModeProperty(2));
		feedback.clear();
		// Selecting by number stores the selection and sends SURROUNDMODESELECT-2.
		preAmp.setSurroundModeSelect(2);
		assertEquals(2, preAmp.getSurroundModeSelect());
		assertEquals("[SURROUNDMODESELECT-2]", feedback.toString());
		feedback.clear();
		// getPreAmpComponent is overridden so DeviceUtil reaches this PreAmp, not the module's own
		// pre-amp.
		DeviceUtilTest.TestModule module = new DeviceUtilTest.TestModule() {		// the inquiry through DeviceUtil
			public IPreAmpComponent getPreAmpComponent(int index) { return preAmp; }
		};
		// The inquiry's DPS matches this Duet-Device, so DeviceUtil treats it as addressed to this
		// module.
		module.setProperty("Duet-Device", "41001:1:0");
		Event inquiry = new Event(new DPS("41001:1:0"));
		inquiry.type = 64;
		inquiry.dataType = 9;
		// DeviceUtil reads the command text from the dataValue bytes.
		inquiry.dataValue = "?SURROUNDMODESELECT".getBytes();
		new DeviceUtil(module).handleAdvancedEvent(inquiry);
		// The answer repeats the current selection, 2, the same line setSurroundModeSelect sent.
		assertEquals("[SURROUNDMODESELECT-2]", feedback.toString());
		preAmp.processSurroundModeCountEvent(preAmp.getSurroundModeCount());
		assertEquals("SURROUNDMODECOUNT-2", feedback.lastElement());
		// assertSame shows that fromString returns the shared constants, matched by header text
		// with its trailing '-'.
		assertSame(SurroundModesAdvancedEvent.SURROUND_MODE_COUNT, SurroundModesAdvancedEvent.fromString("SURROUNDMODECOUNT-"));
		assertSame(SurroundModesAdvancedEvent.SURROUND_MODE_SELECT, SurroundModesAdvancedEvent.fromString("SURROUNDMODESELECT-"));
	}

	@Test
	public void sourceSelectKeepsANumberedInputTable() {
		final Vector events = new Vector();
		ISourceSelectComponent2 caller = new ISourceSelectComponent2() {
			public void processInputCountEvent(SourceSelectComponentEvent e) { events.add("count " + e.getValue()); }
			public void processInputPropertiesEvent(SourceSelectComponentEvent e) { events.add("properties"); }
			public void processInputPropertyEvent(SourceSelectComponentEvent e) { events.add("property " + e.getValue()); }
			public void processInputSelectEvent(SourceSelectComponentEvent e) { events.add("select " + e.getValue()); }
		};
		final Vector selected = new Vector();
		// The override records setInputSource, so the test can see what setInputSelect passes on.
		VirtualSourceSelectComponent sources = new VirtualSourceSelectComponent(caller, 1) {
			public void setInputSource(InputSourceSelectInfo info) { selected.add(info.getInputNumber()); }
		};
		sources.addInputProperty(1, "DVD", AVType.INVALID, InputSourceSelect.INVALID, true);
		sources.addInputProperty(2, "PC", AVType.INVALID, InputSourceSelect.INVALID, false);
		assertEquals(2, sources.getInputCount());
		// The property text for input 2 begins with its number twice, followed by the name and the
		// two INVALID type values.
		assertEquals("2,2,PC,INVALID,INVALID", sources.getInputProperty(2));
		assertTrue(sources.isValidInput(InputSourceSelect.INVALID, 2));
		// 3 is outside the two entries, so it is not valid.
		assertFalse(sources.isValidInput(InputSourceSelect.INVALID, 3));
		sources.setInputSelect(2);
		// setInputSelect only hands input 2 to setInputSource; the selection itself changes in
		// updateInputSelect.
		assertEquals("[2]", selected.toString());
		sources.updateInputSelect(2);
		assertEquals(2, sources.getSelectedInput());
		// getInputs is 0-based, so index 1 is input 2, now marked active although it was added
		// with false.
		assertTrue(((InputProperty)sources.getInputs().get(1)).isActiveSource());
		// The caller's events are compared in full, so any extra event fired by the calls above
		// fails this line.
		assertEquals("[count 2, property 2,2,PC,INVALID,INVALID, select 2]", events.toString());
	}
}

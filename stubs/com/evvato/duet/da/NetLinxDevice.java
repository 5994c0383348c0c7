// STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): see the class comment.
package com.evvato.duet.da;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IButtonListener;
import com.evvato.duet.core.master.netlinx.IChannelListener;
import com.evvato.duet.core.master.netlinx.ICustomListener;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.core.master.netlinx.ILevelListener;
import com.evvato.duet.core.master.netlinx.Level;

import java.util.Vector;

/**
 * STAND-IN for the Duet host framework (not rebuilt here): a NetLinx device. Nothing is sent
 * anywhere; each send is remembered in m_Sent ("COMMAND text", "STRING text", "LEVEL id value",
 * "ON id", "OFF id", "CUSTOM id", "ONLINE", "OFFLINE", ...) so that a caller can read it back.
 * No overload calls another, so that a subclass that overrides them sees each send once.
 */
public class NetLinxDevice {
	public Vector m_Sent = new Vector();
	public Vector m_Listeners = new Vector();
	private DPS m_DPS;

	public NetLinxDevice() {
	}

	public NetLinxDevice(DPS dps, boolean virtualDevice) {
		m_DPS = dps;
	}

	public DPS getDPS() { return m_DPS; }

	public void addButtonListener(IButtonListener l) { m_Listeners.add(l); }
	public void addChannelListener(IChannelListener l) { m_Listeners.add(l); }
	public void addCustomListener(ICustomListener l) { m_Listeners.add(l); }
	public void addDataListener(IDataListener l) { m_Listeners.add(l); }
	public void addLevelListener(ILevelListener l) { m_Listeners.add(l); }

	public void handleLevelEvent(Event e) { }

	public void notifyOnline() { m_Sent.add("ONLINE"); }
	public void notifyOffline() { m_Sent.add("OFFLINE"); }
	public void on(int channelId) { m_Sent.add("ON " + channelId); }
	public void off(int channelId) { m_Sent.add("OFF " + channelId); }
	public void onInputChannel(int channelId) { m_Sent.add("ON_INPUT " + channelId); }
	public void offInputChannel(int channelId) { m_Sent.add("OFF_INPUT " + channelId); }
	public void sendCommand(byte[] data) { m_Sent.add("COMMAND " + new String(data)); }
	public void sendCommand(char[] data) { m_Sent.add("COMMAND " + new String(data)); }
	public void sendCommand(String data) { m_Sent.add("COMMAND " + data); }
	public void sendCommandWide(String data) { m_Sent.add("COMMAND_WIDE " + data); }
	public void sendString(byte[] data) { m_Sent.add("STRING " + new String(data)); }
	public void sendString(char[] data) { m_Sent.add("STRING " + new String(data)); }
	public void sendString(String data) { m_Sent.add("STRING " + data); }
	public void sendStringWide(String data) { m_Sent.add("STRING_WIDE " + data); }
	public void sendLevel(int levelId, Level level) { m_Sent.add("LEVEL " + levelId + " " + level); }
	public void sendCustom(int id, int eventType, int flag, int value1, int value2, int value3, byte[] eventData, byte[] encode) { m_Sent.add("CUSTOM " + id); }
	public void sendCustom(int id, int eventType, int flag, int value1, int value2, int value3, char[] eventData, byte[] encode) { m_Sent.add("CUSTOM " + id); }
	public void sendCustom(int id, int eventType, int flag, int value1, int value2, int value3, String eventData, byte[] encode) { m_Sent.add("CUSTOM " + id); }
	public void sendCustomWide(int id, int eventType, int flag, int value1, int value2, int value3, String eventData, byte[] encode) { m_Sent.add("CUSTOM_WIDE " + id); }
}

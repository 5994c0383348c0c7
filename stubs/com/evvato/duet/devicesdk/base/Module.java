package com.evvato.duet.devicesdk.base;

import java.util.Properties;
import java.util.Vector;

/**
 * STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): a device module. It keeps its properties and records the events it is given
 * (m_Events); its online and data-initialized states follow those events.
 */
public class Module {
	public Vector m_Events = new Vector();
	private Properties m_Properties = new Properties();
	private boolean m_Online = false;
	private boolean m_DataInitialized = false;

	public String getProperty(String key) { return m_Properties.getProperty(key); }
	public void setProperty(String key, String value) { m_Properties.setProperty(key, value); }

	public int getDebugState() { return 0; }

	public void log(int level, String message) { }

	public boolean isDeviceOnLine() { return m_Online; }
	public boolean isDataInitialized() { return m_DataInitialized; }

	public void processDeviceOnLineEvent(ModuleComponentEvent e) {
		m_Online = ((Boolean)e.getObservable()).booleanValue();
		m_Events.add(e);
	}

	public void processDataInitializedEvent(ModuleComponentEvent e) {
		m_DataInitialized = ((Boolean)e.getObservable()).booleanValue();
		m_Events.add(e);
	}

	public void processAdvancedEvent(ModuleComponentEvent e) { m_Events.add(e); }
	public void processPassBackEvent(ModuleComponentEvent e) { m_Events.add(e); }

	public void reinitialize() { }
}

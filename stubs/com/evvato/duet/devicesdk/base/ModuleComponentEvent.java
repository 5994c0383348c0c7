package com.evvato.duet.devicesdk.base;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): an event of a module's component: its value and its data. */
public class ModuleComponentEvent {
	private Object m_Observable;
	private Object m_Data;

	public ModuleComponentEvent(Object source, boolean value, int index) { this(source, Boolean.valueOf(value), null, index); }
	public ModuleComponentEvent(Object source, Object value, int index) { this(source, value, null, index); }

	public ModuleComponentEvent(Object source, Object value, Object data, int index) {
		m_Observable = value;
		m_Data = data;
	}

	public Object getObservable() { return m_Observable; }
	public Object getData() { return m_Data; }
}

package com.evvato.duet.devicesdk.base;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): an event of a module's component: its source, its value and the component's index. */
public class ModuleComponentEvent {
	private Object m_Source;
	private Object m_Observable;
	private Object m_Data;
	private int m_Index;

	public ModuleComponentEvent(Object source, boolean value, int index) { this(source, Boolean.valueOf(value), null, index); }
	public ModuleComponentEvent(Object source, Object value, int index) { this(source, value, null, index); }

	public ModuleComponentEvent(Object source, Object value, Object data, int index) {
		m_Source = source;
		m_Observable = value;
		m_Data = data;
		m_Index = index;
	}

	public Object getSource() { return m_Source; }
	public Object getObservable() { return m_Observable; }
	public Object getData() { return m_Data; }
	public int getIndex() { return m_Index; }
}

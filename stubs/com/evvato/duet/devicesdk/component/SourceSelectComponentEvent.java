package com.evvato.duet.devicesdk.component;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): an event of a source-select component: its source, value and component index. */
public class SourceSelectComponentEvent {
	private Object m_Source;
	private Object m_Value;
	private int m_Index;

	public SourceSelectComponentEvent(Object source, int value, int index) { this(source, new Integer(value), index); }

	public SourceSelectComponentEvent(Object source, Object value, int index) {
		m_Source = source;
		m_Value = value;
		m_Index = index;
	}

	public Object getSource() { return m_Source; }
	public Object getValue() { return m_Value; }
	public int getIndex() { return m_Index; }
}

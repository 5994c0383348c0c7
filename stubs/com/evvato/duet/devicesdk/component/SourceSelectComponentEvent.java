package com.evvato.duet.devicesdk.component;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): an event of a source-select component: its value. */
public class SourceSelectComponentEvent {
	private Object m_Value;

	public SourceSelectComponentEvent(Object source, int value, int index) { this(source, new Integer(value), index); }

	public SourceSelectComponentEvent(Object source, Object value, int index) {
		m_Value = value;
	}

	public Object getValue() { return m_Value; }
}

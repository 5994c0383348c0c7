package com.evvato.duet.devicesdk.base;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): a feedback value. */
public class AdvancedEvent {
	private Object m_Value;

	public AdvancedEvent(Object value, TypeSafeEnumBase type) {
		m_Value = value;
	}

	public Object getValueObject() { return m_Value; }
}

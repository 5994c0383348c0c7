package com.evvato.duet.devicesdk.base;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): a feedback value with the kind of event it is. */
public class AdvancedEvent {
	private Object m_Value;
	private TypeSafeEnumBase m_Type;

	public AdvancedEvent(Object value, TypeSafeEnumBase type) {
		m_Value = value;
		m_Type = type;
	}

	public Object getValueObject() { return m_Value; }
	public TypeSafeEnumBase getType() { return m_Type; }
}

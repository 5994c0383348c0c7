package com.evvato.duet.devicesdk.type;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): an input by its type and number. */
public class InputSourceSelectInfo {
	private InputSourceSelect m_Type;
	private int m_Number;

	public InputSourceSelectInfo(InputSourceSelect type, int number) {
		m_Type = type;
		m_Number = number;
	}

	public InputSourceSelect getInputSourceSelect() { return m_Type; }
	public int getInputNumber() { return m_Number; }

	public boolean equals(Object other) {
		return (other instanceof InputSourceSelectInfo) && ((InputSourceSelectInfo)other).m_Type == m_Type
				&& ((InputSourceSelectInfo)other).m_Number == m_Number;
	}

	public int hashCode() { return m_Number; }
}

package com.evvato.duet.devicesdk.type;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): an input by its type and number. */
public class InputSourceSelectInfo {
	private int m_Number;

	public InputSourceSelectInfo(InputSourceSelect type, int number) {
		m_Number = number;
	}

	public int getInputNumber() { return m_Number; }
}

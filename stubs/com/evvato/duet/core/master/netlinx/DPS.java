package com.evvato.duet.core.master.netlinx;

/**
 * STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here):
 * a NetLinx device address "Device:Port:System", compared by value.
 */
public class DPS {
	private int m_Device;
	private int m_Port;
	private int m_System;

	public DPS(int device, int port, int system) {
		m_Device = device;
		m_Port = port;
		m_System = system;
	}

	/** Parses "D:P:S"; throws NumberFormatException or IllegalArgumentException when it is not that. */
	public DPS(String dps) {
		String[] parts = dps.trim().split(":");
		if (parts.length != 3)
			throw new IllegalArgumentException("not a D:P:S: " + dps);
		m_Device = Integer.parseInt(parts[0].trim());
		m_Port = Integer.parseInt(parts[1].trim());
		m_System = Integer.parseInt(parts[2].trim());
	}

	public int getDevice() { return m_Device; }
	public int getPort() { return m_Port; }
	public int getSystem() { return m_System; }

	public boolean equals(Object other) {
		return (other instanceof DPS) && other.toString().equals(toString());
	}

	public int hashCode() { return toString().hashCode(); }

	public String toString() { return m_Device + ":" + m_Port + ":" + m_System; }
}

package com.evvato.duet.core.osgi;

import java.util.Vector;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): a service of the master; its log is kept in m_Log. */
public class Service {
	public Vector m_Log = new Vector();

	public void log(int level, String message) { m_Log.add(message); }
}

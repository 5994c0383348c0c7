package com.evvato.duet.core.osgi;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): a service of the master. */
public class Service {
	public void log(int level, String message) { }
}

package com.evvato.duet.core.master;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): the master's diagnostic output, here standard error. */
public class DiagnosticString {
	public static void send(int level, int flags, String message) {
		System.err.println(message);
	}
}

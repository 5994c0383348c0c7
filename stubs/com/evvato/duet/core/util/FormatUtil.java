package com.evvato.duet.core.util;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): C-style formatting, handed on to String.format. */
public class FormatUtil {
	public static String sprintf(String format, Object[] args) {
		return String.format(format, args);
	}
}

package com.evvato.duet.devicesdk.type;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): a SurroundMode value. */
public class SurroundMode extends TypeSafeEnumBase {
	public static final SurroundMode INVALID = new SurroundMode("INVALID");

	protected SurroundMode(String name) {
		super(name);
	}
}

package com.evvato.duet.devicesdk.type;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): a AVType value. */
public class AVType extends TypeSafeEnumBase {
	public static final AVType INVALID = new AVType("INVALID");

	protected AVType(String name) {
		super(name);
	}
}

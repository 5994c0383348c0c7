package com.evvato.duet.devicesdk.type;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): a InputSourceSelect value. */
public class InputSourceSelect extends TypeSafeEnumBase {
	public static final InputSourceSelect INVALID = new InputSourceSelect("INVALID");

	protected InputSourceSelect(String name) {
		super(name);
	}
}

package com.evvato.duet.da;

import com.evvato.duet.core.master.netlinx.DPS;

/** STAND-IN for the Duet host framework (not rebuilt here): a serial port of the master. */
public class SerialDevice extends NetLinxDevice {
	public SerialDevice() {
	}

	public SerialDevice(DPS dps, boolean virtualDevice) {
		super(dps, virtualDevice);
	}
}

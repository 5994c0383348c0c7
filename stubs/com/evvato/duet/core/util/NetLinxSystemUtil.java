package com.evvato.duet.core.util;

import com.evvato.duet.core.master.netlinx.DPS;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): the master's device IDs; m_DeviceID is what getDeviceID answers (settable). */
public class NetLinxSystemUtil {
	public static int m_DeviceID = 0;

	public static int getDeviceID(DPS dps) {
		return m_DeviceID;
	}
}

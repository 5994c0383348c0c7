package com.evvato.duet.core.master.netlinx;

/** STAND-IN for the Duet host framework (not rebuilt here): hears data events of a device. */
public interface IDataListener {
	void handleDataEvent(Event e);
}

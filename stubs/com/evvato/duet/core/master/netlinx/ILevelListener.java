package com.evvato.duet.core.master.netlinx;

/** STAND-IN for the Duet host framework (not rebuilt here): hears level events of a device. */
public interface ILevelListener {
	void handleLevelEvent(Event e);
}

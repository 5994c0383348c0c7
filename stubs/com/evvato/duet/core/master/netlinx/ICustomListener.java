package com.evvato.duet.core.master.netlinx;

/** STAND-IN for the Duet host framework (not rebuilt here): hears custom events of a device. */
public interface ICustomListener {
	void handleCustomEvent(Event e);
}

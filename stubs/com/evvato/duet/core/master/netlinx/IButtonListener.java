package com.evvato.duet.core.master.netlinx;

/** STAND-IN for the Duet host framework (not rebuilt here): hears button events of a device. */
public interface IButtonListener {
	void handleButtonEvent(Event e);
}

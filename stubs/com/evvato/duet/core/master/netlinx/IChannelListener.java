package com.evvato.duet.core.master.netlinx;

/** STAND-IN for the Duet host framework (not rebuilt here): hears channel events of a device. */
public interface IChannelListener {
	void handleChannelEvent(Event e);
}

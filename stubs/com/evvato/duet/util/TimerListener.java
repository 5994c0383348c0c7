package com.evvato.duet.util;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): hears a Timer fire. */
public interface TimerListener {
	void handleTimerEvent(Timer timer);
}

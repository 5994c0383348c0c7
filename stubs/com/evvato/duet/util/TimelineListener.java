package com.evvato.duet.util;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): hears a Timeline fire. */
public interface TimelineListener {
	void handleTimelineEvent(Timeline timeline);
}

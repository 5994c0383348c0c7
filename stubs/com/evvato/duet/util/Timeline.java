package com.evvato.duet.util;

/**
 * STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): a timeline that calls its listener on a thread of its own after each of its times in
 * milliseconds, over again when it repeats, until killed; it can be paused, restarted and reloaded.
 */
public class Timeline {
	private TimelineListener m_Listener;
	private long[] m_Times;
	private boolean m_Repeat;
	private Thread m_Thread;

	public Timeline(TimelineListener listener, long[] times, boolean repeat, int count) {
		m_Listener = listener;
		m_Times = times;
		m_Repeat = repeat;
	}

	public synchronized void start() {
		if (m_Thread != null)
			return;
		m_Thread = new Thread("duet-timeline") {
			public void run() {
				try {
					do {
						for (int n = 0; n < m_Times.length; n++) {
							Thread.sleep(m_Times[n]);
							if (m_Thread != this)
								return;
							m_Listener.handleTimelineEvent(Timeline.this);
						}
					} while (m_Repeat);
				} catch (InterruptedException ex) {
				}
				synchronized (Timeline.this) {
					if (m_Thread == this)
						m_Thread = null;
				}
			}
		};
		m_Thread.setDaemon(true);
		m_Thread.start();
	}

	public synchronized void kill() {
		if (m_Thread != null)
			m_Thread.interrupt();
		m_Thread = null;
	}

	public void pause() { kill(); }

	public void restart() {
		kill();
		start();
	}

	public void reload(long[] times) {
		m_Times = times;
		restart();
	}
}

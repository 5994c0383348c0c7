package com.evvato.duet.util;

/**
 * STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): a timer that calls its listener on a thread of its own after its delay in milliseconds,
 * once, or repeat more times (-1: until cancelled).
 */
public class Timer {
	private TimerListener m_Listener;
	private long m_Delay;
	private int m_Repeat;
	private Thread m_Thread;

	public Timer(TimerListener listener, long delay) {
		this(listener, delay, 0, null);
	}

	public Timer(TimerListener listener, long delay, int repeat, Object argument) {
		m_Listener = listener;
		m_Delay = delay;
		m_Repeat = repeat;
	}

	public void setTimeout(long delay) { m_Delay = delay; }

	/** Starts the timer; false if it is running already. */
	public synchronized boolean start() {
		if (m_Thread != null)
			return false;
		m_Thread = new Thread("duet-timer") {
			public void run() {
				try {
					for (int n = 0; m_Repeat < 0 || n <= m_Repeat; n++) {
						Thread.sleep(m_Delay);
						if (m_Thread != this)
							return;
						m_Listener.handleTimerEvent(Timer.this);
					}
				} catch (InterruptedException ex) {
				}
				synchronized (Timer.this) {
					if (m_Thread == this)
						m_Thread = null;
				}
			}
		};
		m_Thread.setDaemon(true);
		m_Thread.start();
		return true;
	}

	public synchronized void cancel() {
		if (m_Thread != null)
			m_Thread.interrupt();
		m_Thread = null;
	}
}

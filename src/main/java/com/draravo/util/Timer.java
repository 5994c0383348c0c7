package com.draravo.util;

/**
 *
 * A timer that runs for a certain amount of time (in milliseconds). This
 * timer will only fire one at a time. Use the start() method to start
 * the timer. Use the stop() method to stop a running timer.
 *
 * The getData() and setData(Object data) methods allow the caller to
 * store data that will be returned on the getData() method. The TimerDaemon
 * and the Timer do not touch this data. It is for the Callee to use.
 *
 * Timers can also run periodically. The setRepeat(int) method specifies the number
 * of times the timer should fire. When used it can either be zero for a one shot
 * timer, or if repeat is set to one or more the timer will run repeat number of times.
 * If repeat is set to INFINITE the timer will repeat indefinitely until the stop()
 * method is called on the timer object.
 *
 */

public class Timer {

	/**
	 * Constant that is used as timeout interval to indicate infinite amount of time.
	 * Some method will not return until stated duration has infinite amount time.
	 */
	public static final int INFINITE = -1;

	/**
	 * Constant that is used as timeout interval to indicate the timer is no longer active
	 * because it finished all of the expected runs.
	 */
	public static final int INVALID = -2;

	/**
	 * One second converted into milliseconds
	 */
	public static final int ONE_SECOND = 1000;
  public static final int ONE_MINUTE = ONE_SECOND * 60;
  public static final int ONE_HOUR = ONE_MINUTE * 60;

	TimerDaemon 			m_td = null;									// Timer handling daemon
	protected boolean		m_active = false;							// True if timer is active/running
	private int				m_repeat = 0;									// Run one time by default
	private int				m_repeatCount = 0;								// The repeat as set, given back to m_repeat by start()
	private TimerEventListener	m_listener = null;						// Object that will be informed of elapsed events
	private long			m_nextTime = 0;								// Absolute time in milliseconds for the next timer event.
	private long			m_interval = 0;								// Time interval in milliseconds for the next timer event to fire (upon restart)
	private Object 			m_data = null;									// Only get/set by clients

	/*
	 * fire - The timer has expired, notify listener and take necessary actions
	 */
	protected void fire() {
		// The timer is inactive during the callback. It is made active again below only if more
		// runs remain.
		m_active = false;

		// Don't trust the callee to handle their exceptions
		if (m_listener != null) {
			// Listener exceptions are swallowed so the shared daemon thread keeps running.
			try {
				m_listener.Timer_handleElapsed(this, m_data);
			}
			catch (Exception e) {
			}
		}
		// stop() called from the callback removes the timer, so it must not be rescheduled.
		if (!m_td.find(this)) {
			return;		// stopped from its own callback
		}
		// repeat counts runs after the first: repeat 2 fires three times. Once the count is spent,
		// INVALID lets checkForDelay drop the timer.
		if ((m_repeat > 0) || (m_repeat == INFINITE)) {
			m_active = true;
			// The next period is measured from the end of the callback, so a slow listener
			// stretches each period.
			m_nextTime = System.currentTimeMillis()+m_interval;
			if (m_repeat > 0)
				m_repeat--;
		} else {
			m_repeat = INVALID;
		}
	}

    /**
     * Creates a one shot timer that will run for a predetermined
     * amount of time (in milliseconds). When the timer has elapsed
     * it will call the Timer_handleElapsed(Timer) method on the
     * TimerEventListener.
     */
 	public Timer(TimerEventListener listener) {
 		m_td = TimerDaemon.getDaemon();
		m_listener = listener;
		m_repeat = 0;
 	}

	/**
	 * Creates a one shot timer. Use the method setInteval(int) to set
	 * the interval of the first run.
	 */
	public Timer(TimerEventListener listener, long interval) {
		m_td = TimerDaemon.getDaemon();
		m_listener = listener;
		m_interval = interval;
		m_repeat = 0;
	}


	/**
	 * Creates a one shot timer that will run for a predetermined
	 * amount of time (in milliseconds). When the timer has expired
	 * it will call the Timer_handleElapsed(Timer) method on the
	 * TimerEventListener.
	 * The Timer can also be used as a periodical timer.
	 */
	public Timer(TimerEventListener listener, long interval, int repeat, Object data) {
		m_td = TimerDaemon.getDaemon();
		m_data = data;
		m_listener = listener;
		m_interval = interval;

		// Negative values other than INFINITE become 0, a one-shot timer.
		if ((repeat < 0) && (repeat != INFINITE)) {
			m_repeat = 0;
		} else {
			m_repeat = repeat;
		}
		// The configured count is kept apart, because fire() counts m_repeat down. start()
		// restores it on each run.
		m_repeatCount = m_repeat;
	}

	/**
	 * This method must be called to get the timer running
	 * Does nothing if the timer is already running, the timeout is 0 or less
	 * or there is no TimerEventListener object.
	 */
	public boolean start() {

		// A timer with no positive interval or no listener never starts.
		if (m_interval <= 0 || m_listener == null)
			return false;

		if (m_active)
			return false;

		m_active = true;
		// Restores the full run count, so a restarted timer repeats as configured.
		m_repeat = m_repeatCount;
		m_nextTime = System.currentTimeMillis()+ m_interval;

		if (m_td != null) {
			m_td.add(this);
			return true;
		}

		return false;
	}

	/**
	 * The method controlls the next timeout calculated off the current system time.
	 * If the timer is already running. The next timeout period is adjusted.
	 * If the timer is not running it does not become active.
	 */
	public boolean reset() {
		if (m_interval <= 0 || m_listener == null)
			return false;

		if (!m_td.find(this))
			return false;

		if (!m_active)
			return false;

		m_nextTime = System.currentTimeMillis()+ m_interval;
		return true;
	}

	/**
	 * This method can be used to stop a running timer. If
	 * the timer is not running this method has no effect.
	 */
	public void stop() {
		if (m_td != null) {
			m_td.remove(this);
		}
	}

	public Object getData() {
		return m_data;
	}

	public void setData(Object data) {
		m_data = data;
	}

	public long getInterval() {
		return m_interval;
	}

	public void setInterval(long timeout) {
		// Changes to the interval are ignored while the timer is running.
		if (m_active) return;
		m_interval = timeout;
	}

	public void setRepeat(int repeat) {

		if ((repeat < 0) && (repeat != INFINITE)) {
			m_repeat = 0;
		} else {
			m_repeat = repeat;
		}
		m_repeatCount = m_repeat;
	}

	public boolean getActive() {
		return m_active;
	}

	/**
	 * getNextTimeout - Get the next time this timer needs to be called
	 * @return The absolute time for the next time out of the timer
	 */
	protected long getNextTimeout() {
		return m_nextTime;
	}

	/**
	 * hasNextTimeout - Does this timer have an next timeout
	 */
	protected boolean hasNextTimeout() {

		// Stays true until the final run has fired. A one-shot timer that has not fired yet still
		// reports true.
		if (m_repeat != INVALID) {
			return true;
		}

		return false;
	}

}

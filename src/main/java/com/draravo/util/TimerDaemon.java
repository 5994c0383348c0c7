package com.draravo.util;

import java.util.Iterator;
import java.util.Vector;

/**
 * Thread that fires the registered Timers when they are due
 *
 */
public class TimerDaemon extends Thread
{
	/**
	 * One thread serves every Timer, so a slow listener delays all other timers.
	 */
	private static TimerDaemon thisDaemon = null;
	private Vector m_timers = null;
	private Object m_currTimer = null;
	private boolean m_go = true;
	private long m_delay = Timer.ONE_SECOND;

	/**
	 * getDaemon - Get the singleton TimerDaemon
	 * @return the only TimerDaemon
	 */
	public synchronized static TimerDaemon getDaemon() 
	{
		// a daemon stopped by an interrupt is followed by a new one
		if (thisDaemon == null || !thisDaemon.isAlive())
			thisDaemon = new TimerDaemon();
			
		return thisDaemon;
	}
	
	/**
	 * Constructs a TimerThread. Can only be called from within a synchronized
	 * method.
	 */
	private TimerDaemon()
	{
		super( "TimerDaemon" );
		
		m_timers = new Vector();
		m_currTimer = new Object();
		// The thread starts inside the constructor, which getDaemon() calls while holding the
		// class lock.
		start();	// Start the thread
	}

	public void run()
	{
        for (;m_go;)
        {
            try
            {
                Timer t = null;
                // Lock while we process Active Timers
                synchronized (m_currTimer)
                {
					if (m_go) {
	                    // Only one due timer is fired per pass. Others that are due get a 1 ms
	                    // wait from checkForDelay and fire on the next passes.
	                    t = checkForFire();
					}
                } 

                // Notify the timer if it is due
                if (t != null)
                	t.fire();
                
				synchronized (m_currTimer) 
				{
					checkForDelay();
					// wait releases the lock. add() and remove() notify to wake the thread early,
					// so the delay is recomputed.
					m_currTimer.wait(m_delay);
				}
            }
            catch(InterruptedException e) { m_go = false; }	// stopped, as at shutdown
        }
	}

	/**
	 * checkForFire - Check to see if there are any timers that need to fire.
	 * @return the Timer that needs to fire or null if none should fire
	 */
	private Timer checkForFire()
	{
		long currTime = System.currentTimeMillis();
		
		Iterator i = m_timers.iterator();
		while (i.hasNext()) {
			Timer t = (Timer)i.next();
			if (t.hasNextTimeout()) {
				long nextTime = t.getNextTimeout();
				if (nextTime <= currTime) {
					return t;	// Can only handle one at a time
				}
			}
		}
		
		return null;
	}
	

	
	/**
	 * checkForDelay
	 * Find the minimum amount of time to delay until the next active timer should fire
	 * and store it in m_delay.
	 */
	private void checkForDelay()
	{
		long currTime = System.currentTimeMillis();
		// The wait is capped at one second even when no timer is due sooner.
		long minDelay = currTime + Timer.ONE_SECOND;
		
		Iterator i = m_timers.iterator();
		while (i.hasNext()) {
			Timer t = (Timer)i.next();
			
			// If the timer has no more timeouts remove it.
			if (!t.hasNextTimeout()) {
				// Finished timers are removed here, not in fire().
				t.m_active = false;
				i.remove();
				continue;
			}
			
			long nextTime = t.getNextTimeout();
			if (nextTime <= currTime) { // Should have been fired, use default
				minDelay = currTime+1;
				break;
			}				
			
			if (t.hasNextTimeout()) {
				nextTime = t.getNextTimeout();
			
				if (nextTime < minDelay) 
					minDelay = nextTime;
			}
		}
		
		m_delay = minDelay - currTime;
		// wait(0) would block until notified, so the delay is kept at 1 ms or more.
		if (m_delay <= 0)
			m_delay = 1;
	}
	
	/**
	 * Adds a timer to be managed by this TimerThread.
	 */
	public void add(Timer t)
	{
		synchronized(m_currTimer)
		{
			m_timers.ensureCapacity(m_timers.size()+1);
			m_timers.add(t);
			m_currTimer.notifyAll();
		}
	}

	/**
	 * Removes the specified timer that is managed by this thread and sets the running flag
	 * to false.
	 */
	public void remove(Timer timer) 
	{
		synchronized (m_currTimer)
		{
			m_timers.remove(timer);
			timer.m_active = false;
			m_currTimer.notify();		// May have change timer duration
		}
	}

	/**
	 * find
	 * @param t Timer
	 * @return boolean
	 */
	public boolean find(Timer t)
	{
		synchronized (m_currTimer)
		{
			return (m_timers.contains(t));
		}
	}
}

package com.draravo.util;

/**
 * Added to allow other elements to be informed that
 * a specific time has elapsed.
 */
public interface TimerEventListener 
{
	/**
	 * Time out length has elapsed
	 * @param t the Timer in question
	 * @param o Application data supplied to the Timer object
	 */
	public void Timer_handleElapsed(Timer timer, Object data);

}

package com.evvato.duet.tools.util;

import com.evvato.duet.util.Timer;
import com.evvato.duet.util.TimerListener;

/**
* This class implements a wait timer that keeps an id and a started flag.
 */

public class WaitTimer extends Timer
{
    /**
     * Shared by all instances; ids follow construction order, starting at 0.
     */
    private static int id = 0;
    private int nTimerID = 0;
    private boolean bStarted = false;


/**
 * WaitTimer constructor.
 * @param listener  Timer listener
 * @param delay     Time to wait
 */

    public WaitTimer(TimerListener listener, long delay)
    {
        super(listener, delay);
        nTimerID = id++;
    }



/**
 * WaitTimer constructor.
 * @param listener  Timer listener
 * @param delay     Time to wait
 * @param repeat    Number of repetitions
 * @param argument  Argument passed back to listener
 */

    public WaitTimer(TimerListener listener, long delay, int repeat, Object argument)
    {
        super(listener, delay, repeat, argument);
        nTimerID = id++;
    }



/**
 * Gets timer id
 * @return waittimer id
 */
    public int getTimerID()
        {return nTimerID;}



/**
 * Cancels the timer.
 */
    public void cancel()
        {
            // The flag is cleared only here, so isStarted reports the last start result until
            // cancel is called.
            super.cancel();

            if (bStarted)
                bStarted = false;
        }



/**
 * Starts the timer.
 * @return true if the timer was started successfully
 */
    public boolean start()
        {
            // Keeps the superclass result, so a failed start leaves the timer reported as not
            // started.
            bStarted = super.start();
            return bStarted;
        }



/**
 * @return true if the timer is started.
 */

    public boolean isStarted()
        {return bStarted;}

}

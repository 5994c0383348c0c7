package com.evvato.duet.tools.util;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.util.Timer;
import com.evvato.duet.util.TimerListener;

import java.util.LinkedList;

/**
 * This class provides the logic to replicate the NetLinx PULSE
 * method.
 */
public class Pulser {

/**
 * Guarded by this. Entries are appended by pulse and removed oldest first by remove.
 */
LinkedList queue = new LinkedList();

protected int nPulseTime = 5;

// A queued pulse: turns the channel on, and turns it off again
// when its own timer fires.
private class devpulse implements TimerListener {

  public NetLinxDevice device = null;
  public int channel = 0;

  private Timer timerPulse = null;

  public devpulse(NetLinxDevice dev, int nChannel) {
    device = dev;
    channel = nChannel;
    if(device != null) {
      device.on(channel);
      // Multiplying by a long avoids int overflow; the default of 5 gives a 500 ms pulse.
      timerPulse = new Timer(this,nPulseTime * 100L);	// NetLinx pulse time is in tenths of a second
      if(timerPulse != null)
        timerPulse.start();
    }
  }

  public void handleTimerEvent(Timer timer) {
    // Ignores events from other timers. Clearing timerPulse afterwards makes a repeated event do
    // nothing.
    if((timerPulse == timer) && (device != null)) {
      device.off(channel);
      // remove drops the oldest queued entry, which is this one only when pulses expire in the
      // order they were queued.
      remove();    // Remove the owner from the queue
      timerPulse = null;
    }
  }
}

/**
 * Constructor for Pulser.
 */
public Pulser(int nTime) {
  setPulseTime(nTime);
}

/**
 * Set the global pulse time.
 * @param nTime int The pulse time.
 */
public void setPulseTime(int nTime) {
  // Applies to pulses started afterwards; timers already running keep their length.
  nPulseTime = nTime;
}

/**
 * Get the global pulse time.
 * @return The pulse time.
 */
public int getPulseTime() {
  return nPulseTime;
}

/**
 * Pulse an off boolean channel for a device. The pulse device and
 * channel are queued, and a timer is set for the destination
 * pulse time.
 * @param dev NetLinxDevice The device on which to pulse a channel.
 * @param nChannel int The channel.
 */
public void pulse(NetLinxDevice dev, int nChannel) {
  if(dev != null) {
    synchronized(this) {
      // queued before its timer can fire and remove it
      queue.addLast(new devpulse(dev,nChannel));
    }
  }
}

/**
 * Remove the item at the front of the queue. This method is called
 * by the contained timer's event handler to indicate that the
 * pulse time has elapsed and the queued item can be removed.
 */
protected synchronized void remove() {
  queue.removeFirst();
}

}

package com.evvato.duet.tools.util;

import com.evvato.duet.core.master.netlinx.Level;
import com.evvato.duet.da.NetLinxDevice;

import java.util.Random;

/**
 * This class provides a number of convenience methods for porting NetLinx
 * code to Duet.
 */
public class NetLinxUtil {

public static final int FIRST_VIRTUAL_DEVICE = 32768;	// 8000 hex

public static final int FIRST_LOCAL_PORT = 2;

public static final int TIMELINE_ONCE = 0;
public static final int TIMELINE_REPEAT = 1;

/**
 * A single pulser is shared by all callers, so setPulseTime changes the length of every later
 * Pulse. It starts at 5 tenths of a second, which is 500 ms.
 */
private static Pulser pulser = new Pulser(5);

/**
 * NetLinx SEND_COMMAND equivalent for NetLinxDevice.
 * @param nlDev NetLinxDevice The destination NetLinxDevice
 * @param command String The string with which to set the destination NetLinxDevice's command value
 * @return ineteger 1 for success, else failure.
 */
public static final int SendCommand(NetLinxDevice nlDev, String command) {
  // Every NetLinx-style call returns 0 for a null device and 1 otherwise. Failures inside the
  // device call do not change the result.
  if(nlDev == null)
    return 0;

  // Printed to standard output before sending, with no debug switch.
  diag("SEND_COMMAND "+nlDev.getDPS().toString()+" command = "+command);

  nlDev.sendCommand(command);
  return 1;
}

/**
 * NetLinx SEND_EVENT SEND_TYPE_LEVEL_EVENT equivalent for NetLinxDevice.
 * @param nlDev NetLinxDevice The destination NetLinxDevice
 * @param nLevel int Level number
 * @param nValue int Level value
 * @return ineteger 1 for success, else failure.
 */
public static final int SendLevel(NetLinxDevice nlDev, int nLevel, int nValue) {
  if(nlDev == null)
    return 0;

  diag("SEND_LEVEL "+nlDev.getDPS().toString()+" level = "+nLevel+" value = "+nValue);

  Level val = null;
  try {
    val = new Level(nValue);
  } catch(Exception e) {
    error("Exception thrown! "+e.getMessage());
  }
  nlDev.sendLevel(nLevel,val);
  return 1;
}

/**
 * NetLinx SEND_EVENT SEND_TYPE_LEVEL_EVENT equivalent for NetLinxDevice.
 * @param nlDev NetLinxDevice The destination NetLinxDevice
 * @param nLevel int Level number
 * @param fValue float Level value
 * @return ineteger 1 for success, else failure.
 */
public static final int SendLevel(NetLinxDevice nlDev, int nLevel, float fValue) {
  if(nlDev == null)
    return 0;

  diag("SEND_LEVEL "+nlDev.getDPS().toString()+" level = "+nLevel+" value = "+fValue);

  Level val = null;
  try {
    val = new Level(fValue);
  } catch(Exception e) {
    error("Exception thrown! "+e.getMessage());
  }
  nlDev.sendLevel(nLevel,val);
  return 1;
}

/**
 * NetLinx SEND_STRING equivalent for NetLinxDevice.
 * @param nlDev NetLinxDevice The destination NetLinxDevice
 * @param text String The string value
 * @return ineteger 1 for success, else failure.
 */
public static final int SendString(NetLinxDevice nlDev, String text) {
  if(nlDev == null)
    return 0;

  diag("SEND_STRING "+nlDev.getDPS().toString()+" string = "+text);

  nlDev.sendString(text);
  return 1;
}

/**
 * NetLinx ON[dev,chan] equivalent for NetLinxDevice.
 * @param nlDev NetLinxDevice The destination NetLinxDevice
 * @param nChan int The destination int channel
 * @return ineteger 1 for success, else failure.
 */
public static final int On(NetLinxDevice nlDev, int nChan) {
  if(nlDev == null)
    return 0;

  diag("CHANNEL_ON "+nlDev.getDPS().toString()+" channel = "+nChan);

  nlDev.on(nChan);
  return 1;
}

/**
 * NetLinx OFF[dev,chan] equivalent for NetLinxDevice.
 * @param nlDev NetLinxDevice The destination NetLinxDevice
 * @param nChan int The destination int channel
 * @return ineteger 1 for success, else failure.
 */
public static final int Off(NetLinxDevice nlDev, int nChan) {
  if(nlDev == null)
    return 0;

  diag("CHANNEL_OFF "+nlDev.getDPS().toString()+" channel = "+nChan);

  nlDev.off(nChan);
  return 1;
}

/**
 * NetLinx PUSH[dev,chan] equivalent for NetLinxDevice.
 * @param nlDev NetLinxDevice The destination NetLinxDevice
 * @param nChan int The destination int channel
 * @return ineteger 1 for success, else failure.
 */
public static final int Push(NetLinxDevice nlDev, int nChan) {
  if(nlDev == null)
    return 0;

  diag("PUSH "+nlDev.getDPS().toString()+" channel = "+nChan);

  // PUSH maps to the input channel, not to on(). On a LoopBackDevice it also reaches the button
  // listeners.
  nlDev.onInputChannel(nChan);
  return 1;
}

/**
 * NetLinx RELEASE[dev,chan] equivalent for NetLinxDevice.
 * @param nlDev NetLinxDevice The destination NetLinxDevice
 * @param nChan int The destination int channel
 * @return ineteger 1 for success, else failure.
 */
public static final int Release(NetLinxDevice nlDev, int nChan) {
  if(nlDev == null)
    return 0;

  diag("RELEASE "+nlDev.getDPS().toString()+" channel = "+nChan);

  nlDev.offInputChannel(nChan);
  return 1;
}

/**
 * NetLinx PULSE[dev,chan] equivalent for NetLinx Devices.
 * @param nlDev NetLinxDevice The destination NetLinxDevice
 * @param nChan int The destination int channel
 * @return ineteger 1 for success, else failure.
 */
public static final int Pulse(NetLinxDevice nlDev, int nChan) {
  if(nlDev == null)
    return 0;

  diag("PULSE "+nlDev.getDPS().toString()+" channel = "+nChan);

  // Returns once the channel is on; the matching off happens later, from the pulser's timer.
  pulser.pulse(nlDev, nChan);
  return 1;
}

public static final void setPulseTime(int nTime) {
  pulser.setPulseTime(nTime);
}

public static final int getPulseTime() {
  return pulser.getPulseTime();
}

public static final void CancelWait(WaitTimer timer) {
  // Only a started timer is cancelled; a null or idle timer is ignored.
  if((timer != null) && (timer.isStarted()))
    timer.cancel();
}

public static final boolean Wait(WaitTimer timer, int nTimeOut) {
  // False for a null timer; otherwise whatever start reports.
  boolean bStarted = false;
  if(timer != null) {
    timer.setTimeout(nTimeOut);
    bStarted = timer.start();
  }

  return bStarted;
}

public static final boolean Wait(WaitTimer timer) {
  boolean bStarted = false;
  // Starts with whatever timeout is already set on the timer.
  if(timer != null) {
    bStarted = timer.start();
  }

  return bStarted;
}

public static final int RandomNumber(int number) {
  // nextInt yields 0 to number-1, e.g. 0..9 for 10. A number of zero or less throws
  // IllegalArgumentException.
  Random rand=new Random();
  return rand.nextInt(number);
}

public static final long MinValue(long first, long second) {
  return Math.min(first,second);
}

public static final long MaxValue(long first, long second) {
  return Math.max(first,second);
}

/////////////////////////////////////////////////////////////////////////
///  Utility Methods
/////////////////////////////////////////////////////////////////////////

private static void diag(String message) {
	System.out.println("NetLinxUtil: "+message);
}

private static void error(String message) {
	diag("ERROR - "+message);
}

}

package com.evvato.duet.tools.util;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.tools.lang.Logger;

/**
 * This class provides a number of convenience methods for using the Duet Framework.
 */
public class DuetUtil {

/**
 * Unpack an event value, which is a byte[] or char[] depending on the
 * value of dataType, into a String.
 * @param caller Object the caller of this method
 * @param evt Event the inbound event where the event value is used
 */
public static final String eventValToStr(Object caller, Event evt) {
  // Stays empty for any dataType other than 9 or 10, and also when the cast or decoding throws, so
  // callers get "" and never null.
  String s = "";
  try {
    if(evt.dataType == 9) {          // byte data
      // Decoded with the platform default charset.
      s = new String((byte[])evt.dataValue);
    } else if(evt.dataType == 10) {  // char data
      s = new String((char[])evt.dataValue);
    }
  } catch(Exception e) {
    Logger.error(caller, "Exception thrown! "+e.getMessage());
  }
  return s;
}

/**
 * Create a virtual NetLinxDevice.
 */
public static final NetLinxDevice createVirtualDevice(String vdStr) {
  DPS dps = new DPS(vdStr);
  return new NetLinxDevice(dps,true);
}

/**
 * Unlike createVirtualDevice, this lets the caller choose whether the device is virtual.
 */
public static final LoopBackDevice createLoopBackDevice(String vdStr, boolean bVirtual) {
  DPS dps = new DPS(vdStr);
  return new LoopBackDevice(dps,bVirtual);
}

}

/*
 * Wraps a NetLinxDevice so that every outbound action is also delivered, as an inbound event, to
 * the listeners registered on this same object. Each overridden action first calls the superclass,
 * then uses EventPacker to build the matching Event and passes it to one private loop per listener
 * kind. Those loops read the five listener vectors that the add methods fill. Channel, button,
 * level, data and custom listeners are held apart, and input-channel changes go to both channel
 * and button listeners.
 */
package com.evvato.duet.tools.util;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IButtonListener;
import com.evvato.duet.core.master.netlinx.IChannelListener;
import com.evvato.duet.core.master.netlinx.ICustomListener;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.core.master.netlinx.ILevelListener;
import com.evvato.duet.core.master.netlinx.Level;
import com.evvato.duet.da.NetLinxDevice;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This class extends the NetLinxDevice base to provide a
 * LoopBackDevice--a NetLinxDevice that loops device events back
 * to its device listeners.
 */
public class LoopBackDevice extends NetLinxDevice {

/**
 * Each vector holds only listeners added through this class's add methods, so every such listener
 * is also registered with the superclass; these lists exist solely for the loopback delivery.
 */
private Vector m_channelListeners = new Vector(1);
private Vector m_buttonListeners  = new Vector(1);
private Vector m_levelListeners   = new Vector(1);
private Vector m_dataListeners    = new Vector(1);
private Vector m_customListeners  = new Vector(1);

public LoopBackDevice(DPS dps, boolean virtualDevice) {
  super(dps,virtualDevice);
}

/**
 * Leaves the DPS to whatever the superclass no-arg constructor sets, and every packed loopback
 * event takes its DPS from getDPS().
 */
public LoopBackDevice() {
  // no initialization
}

/**
 * Duplicates are not checked, so a listener added twice is called twice for each looped event.
 */
public void addButtonListener(IButtonListener buttonListener) {
  super.addButtonListener(buttonListener);
  m_buttonListeners.add(buttonListener);
}

public void addChannelListener(IChannelListener channelListener) {
  super.addChannelListener(channelListener);
  m_channelListeners.add(channelListener);
}

public void addCustomListener(ICustomListener customListener) {
  super.addCustomListener(customListener);
  m_customListeners.add(customListener);
}

public void addDataListener(IDataListener dataListener) {
  super.addDataListener(dataListener);
  m_dataListeners.add(dataListener);
}

public void addLevelListener(ILevelListener levelListener) {
  super.addLevelListener(levelListener);
  m_levelListeners.add(levelListener);
}

/**
 * Loop a channel event back to its channel listeners.
 * @param eObj Event the channel event
 */
private void loopbackButtonEvent(Event eObj) {
  // Listeners are called in the order they were added; an exception thrown by any listener ends
  // the loop and reaches the caller of the action, so later listeners are skipped.
  for(Enumeration e=m_buttonListeners.elements(); e.hasMoreElements(); ) {
    ((IButtonListener)e.nextElement()).handleButtonEvent(eObj);
  }
}

private void loopbackChannelEvent(Event eObj) {
  for(Enumeration e=m_channelListeners.elements(); e.hasMoreElements(); ) {
    try {
      ((IChannelListener)e.nextElement()).handleChannelEvent(eObj);
    } catch(NoSuchElementException ex) {
      // out of elements
      throw ex;
    }
  }
}

/**
 * Loop a custom event back to its custom listeners.
 * @param eObj Event the custom event
 */
private void loopbackCustomEvent(Event eObj) {
  for(Enumeration e=m_customListeners.elements(); e.hasMoreElements(); ) {
    try {
      ((ICustomListener)e.nextElement()).handleCustomEvent(eObj);
    } catch(NoSuchElementException ex) {
      // out of elements
      throw ex;
    }
  }
}

/**
 * Loop a data event back to its data listeners.
 * @param eObj Event the device data event
 */
private void loopbackDataEvent(Event eObj) {
  for(Enumeration e=m_dataListeners.elements(); e.hasMoreElements(); ) {
    try {
      ((IDataListener)e.nextElement()).handleDataEvent(eObj);
    } catch(NoSuchElementException ex) {
      // out of elements
      throw ex;
    }
  }
}

/**
 * Loop a level event back to its level listeners.
 * @param eObj Event the level event
 */
private void loopbackLevelEvent(Event eObj) {
  // The superclass's handleLevelEvent receives the event before any looped level listener does.
  super.handleLevelEvent(eObj);
  for(Enumeration e=m_levelListeners.elements(); e.hasMoreElements(); ) {
    try {
      ((ILevelListener)e.nextElement()).handleLevelEvent(eObj);
    } catch(NoSuchElementException ex) {
      // out of elements
      throw ex;
    }
  }
}

public void notifyOffline() {
  super.notifyOffline();
  // The superclass is told first, then data listeners receive a type 1024 event carrying no data.
  loopbackDataEvent(EventPacker.packOffline(getDPS()));
}

public void notifyOnline() {
  super.notifyOnline();
  loopbackDataEvent(EventPacker.packOnline(getDPS()));
}

public void off(int channelId) {
  super.off(channelId);
  loopbackChannelEvent(EventPacker.packOff(getDPS(),channelId));
}

/**
 * For a release, two separate type 2 events are packed, so channel and button listeners each get
 * their own Event object rather than a shared one.
 */
public void offInputChannel(int channelId) {
  super.offInputChannel(channelId);
  loopbackChannelEvent(EventPacker.packOffInputChannel(getDPS(),channelId));
  loopbackButtonEvent(EventPacker.packOffInputChannel(getDPS(),channelId));
}

public void on(int channelId) {
  super.on(channelId);
  loopbackChannelEvent(EventPacker.packOn(getDPS(),channelId));
}

public void onInputChannel(int channelId) {
  super.onInputChannel(channelId);
  loopbackChannelEvent(EventPacker.packOnInputChannel(getDPS(),channelId));
  loopbackButtonEvent(EventPacker.packOnInputChannel(getDPS(),channelId));
}

/**
 * Data listeners get a type 64 event whose dataType is 9 and whose dataValue is this same array.
 */
public void sendCommand(byte[] data) {
  super.sendCommand(data);
  loopbackDataEvent(EventPacker.packSendCommand(getDPS(),data));
}

/**
 * EventPacker turns the chars into a String and then into bytes with the platform default charset,
 * so listeners see byte data (dataType 9) rather than chars.
 */
public void sendCommand(char[] data) {
  super.sendCommand(data);
  loopbackDataEvent(EventPacker.packSendCommand(getDPS(),data));
}

public void sendCommand(String data) {
  super.sendCommand(data);
  loopbackDataEvent(EventPacker.packSendCommand(getDPS(),data));
}

/**
 * Only the wide variants deliver char data: dataType 10 holding data.toCharArray().
 */
public void sendCommandWide(String data) {
  super.sendCommandWide(data);
  loopbackDataEvent(EventPacker.packSendCommandWide(getDPS(),data));
}

public void sendCustom(int id, int eventType,
      int flag, int value1, int value2, int value3,
      byte[] eventData, byte[] encode) {
  super.sendCustom(id,eventType,flag,value1,value2,value3,eventData,encode);
  // The loopback Event has type 32768 and dataType 11, and its dataValue is a Custom holding all
  // eight arguments, with the payload stored as byte data.
  loopbackCustomEvent(EventPacker.packSendCustom(getDPS(),id,eventType,flag,value1,value2,value3,eventData,encode));
}

public void sendCustom(int id, int eventType,
      int flag, int value1, int value2, int value3,
      char[] eventData, byte[] encode) {
  super.sendCustom(id,eventType,flag,value1,value2,value3,eventData,encode);
  loopbackCustomEvent(EventPacker.packSendCustom(getDPS(),id,eventType,flag,value1,value2,value3,eventData,encode));
}

public void sendCustom(int id, int eventType,
      int flag, int value1, int value2, int value3,
      String eventData, byte[] encode) {
  super.sendCustom(id,eventType,flag,value1,value2,value3,eventData,encode);
  loopbackCustomEvent(EventPacker.packSendCustom(getDPS(),id,eventType,flag,value1,value2,value3,eventData,encode));
}

public void sendCustomWide(int id, int eventType,
      int flag, int value1, int value2, int value3,
      String eventData, byte[] encode) {
  super.sendCustomWide(id,eventType,flag,value1,value2,value3,eventData,encode);
  // Here the wrapped Custom carries dataType 10 with the payload as chars instead of bytes.
  loopbackCustomEvent(EventPacker.packSendCustomWide(getDPS(),id,eventType,flag,value1,value2,value3,eventData,encode));
}

/**
 * The same Level object passed in becomes the event's dataValue, with dataType 1 and idx set to
 * levelId.
 */
public void sendLevel(int levelId, Level level) {
  super.sendLevel(levelId,level);
  loopbackLevelEvent(EventPacker.packSendLevel(getDPS(),levelId,level));
}

public void sendString(byte[] data) {
  super.sendString(data);
  loopbackDataEvent(EventPacker.packSendString(getDPS(),data));
}

public void sendString(char[] data) {
  super.sendString(data);
  loopbackDataEvent(EventPacker.packSendString(getDPS(),data));
}

public void sendString(String data) {
  super.sendString(data);
  // The String goes out through the superclass unchanged, but the looped type 32 event carries it
  // as getBytes() output in the platform default charset.
  loopbackDataEvent(EventPacker.packSendString(getDPS(),data));
}

public void sendStringWide(String data) {
  super.sendStringWide(data);
  loopbackDataEvent(EventPacker.packSendStringWide(getDPS(),data));
}

}

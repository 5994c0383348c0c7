package com.evvato.duet.tools.util;

import com.evvato.duet.core.master.netlinx.Custom;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.Level;

/**
 * This class provides convenience methods for creating events
 * for direct insertion into the inbound event queue.
 */
public class EventPacker {

/////////////////////////////////////////////////////////////////////////
///  Event Packers
/////////////////////////////////////////////////////////////////////////

/**
 * Return an Error event
 * @param dps DPS the DPS system reporting the error event
 * @param error int the error number
 */
public static final Event packError(DPS dps, int error) {
  // Every packer fills only the fields its event type uses; all other fields keep whatever
  // Event(dps) sets.
  Event e = new Event(dps);
  e.dps = dps;
  e.type = 128;
  e.dataNumber = error;
  return e;
}

/**
 * Return an Online event.
 * @param dps DPS the DPS system reporting the online event
 */
public static final Event packOnline(DPS dps) {
  Event e = new Event(dps);
  e.dps = dps;
  e.type = 512;
  return e;
}

/**
 * Return an Offline event.
 * @param dps DPS the DPS system reporting the offline event
 */
public static final Event packOffline(DPS dps) {
  Event e = new Event(dps);
  e.dps = dps;
  e.type = 1024;
  return e;
}

/**
 * Return an Off event.
 * @param dps DPS the DPS system reporting the off event
 * @param channelId int the channel's id
 */
public static final Event packOff(DPS dps, int channelId) {
  Event e = new Event(dps);
  e.dps = dps;
  e.type = 8;
  e.idx = channelId;
  return e;
}

/**
 * Return an OffInputChannel event.
 * @param dps DPS the DPS system reporting the offinputchannel event
 * @param channelId int the channel's id
 */
public static final Event packOffInputChannel(DPS dps, int channelId) {
  Event e = new Event(dps);
  e.dps = dps;
  e.type = 2;
  e.idx = channelId;
  return e;
}

/**
 * Return an On event.
 * @param dps DPS the DPS system reporting the channel event
 * @param channelId int the channel's id
 */
public static final Event packOn(DPS dps, int channelId) {
  Event e = new Event(dps);
  e.dps = dps;
  e.type = 4;
  e.idx = channelId;
  return e;
}

/**
 * Return an OnInputChannel event.
 * @param dps DPS the DPS system reporting the channel event
 * @param channelId int the channel's id
 */
public static final Event packOnInputChannel(DPS dps, int channelId) {
  Event e = new Event(dps);
  e.dps = dps;
  e.type = 1;
  e.idx = channelId;
  return e;
}

/**
 * Return a SendCommand event.
 * @param dps DPS the DPS system reporting the data event
 * @param data byte[] the event's data value
 */
public static final Event packSendCommand(DPS dps, byte[] data) {
  Event e = new Event(dps);
  e.dps = dps;
  // Type 64 is shared with packSendCommandWide. Only dataType tells them apart: 9 marks a byte[]
  // payload and 10 a char[] one, the same codes eventValToStr reads back.
  e.type = 64;
  e.dataType = 9;
  // The caller's array is stored without a copy, so changing it afterwards changes the event.
  e.dataValue = data;
  return e;
}

/**
 * Return a SendCommand event.
 * @param dps DPS the DPS system reporting the data event
 * @param data char[] the event's data value
 */
public static final Event packSendCommand(DPS dps, char[] data) {
  // Routed through String and then bytes, so the event carries byte data (dataType 9), not char
  // data.
  return packSendCommand(dps,new String(data));
}

/**
 * Return a SendCommand event.
 * @param dps DPS the DPS system reporting the data event
 * @param data String the event's data value
 */
public static final Event packSendCommand(DPS dps, String data) {
  // getBytes uses the platform default charset, and a null string throws NullPointerException
  // here.
  return packSendCommand(dps,data.getBytes());
}

/**
 * Return a SendCommandWide event.
 * @param dps DPS the DPS system reporting the data event
 * @param data String the event's data value
 */
public static final Event packSendCommandWide(DPS dps, String data) {
  Event e = new Event(dps);
  e.dps = dps;
  e.type = 64;
  e.dataType = 10;
  // Keeps the chars unencoded, unlike packSendCommand(String), which turns them into
  // default-charset bytes.
  e.dataValue = data.toCharArray();
  return e;
}

/**
 * Return a SendCustom event.
 * @param dps DPS the DPS system reporting the custom event
 * @param id int the custom event's id
 * @param eventType int the custom event's event type
 * @param flag int the custom event's flag value
 * @param value1 int the custom event's value1
 * @param value2 int the custom event's value2
 * @param value3 int the custom event's value3
 * @param eventData byte[] the custom event's data
 * @param encode  byte[] the custom event's encoding
 */
public static final Event packSendCustom(DPS dps, int id, int eventType, int flag, int value1, int value2, int value3, byte[] eventData, byte[] encode) {
  // The Custom carries its own payload type (9, byte data), while the outer Event marks the Custom
  // object itself with dataType 11.
  Custom cEvt = new Custom();
  cEvt.id = id;
  cEvt.eventType = eventType;
  cEvt.flag = flag;
  cEvt.value1 = value1;
  cEvt.value2 = value2;
  cEvt.value3 = value3;
  cEvt.dataType = 9;
  cEvt.dataValue = eventData;
  cEvt.encode = encode;
  Event e = new Event(dps);
  e.dps = dps;
  e.dataType = 11;
  e.type = 32768;
  e.dataValue = cEvt;
  return e;
}

/**
 * Return a SendCustom event.
 * @param dps DPS the DPS system reporting the custom event
 * @param id int the custom event's id
 * @param eventType int the custom event's event type
 * @param flag int the custom event's flag value
 * @param value1 int the custom event's value1
 * @param value2 int the custom event's value2
 * @param value3 int the custom event's value3
 * @param eventData char[] the custom event's data
 * @param encode  byte[] the custom event's encoding
 */
public static final Event packSendCustom(DPS dps, int id, int eventType, int flag, int value1, int value2, int value3, char[] eventData, byte[] encode) {
  // As with SendCommand, char[] data reaches the event as default-charset bytes, not chars.
  return packSendCustom(dps,id,eventType,flag,value1,value2,value3,new String(eventData),encode);
}

/**
 * Return a SendCustom event.
 * @param dps DPS the DPS system reporting the custom event
 * @param id int the custom event's id
 * @param eventType int the custom event's event type
 * @param flag int the custom event's flag value
 * @param value1 int the custom event's value1
 * @param value2 int the custom event's value2
 * @param value3 int the custom event's value3
 * @param eventData String the custom event's data
 * @param encode  byte[] the custom event's encoding
 */
public static final Event packSendCustom(DPS dps, int id, int eventType, int flag, int value1, int value2, int value3, String eventData, byte[] encode) {
  // A null eventData throws NullPointerException here.
  return packSendCustom(dps,id,eventType,flag,value1,value2,value3,eventData.getBytes(),encode);
}

/**
 * Return a SendCustomWide event.
 * @param dps DPS the DPS system reporting the custom event
 * @param id int the custom event's id
 * @param eventType int the custom event's event type
 * @param flag int the custom event's flag value
 * @param value1 int the custom event's value1
 * @param value2 int the custom event's value2
 * @param value3 int the custom event's value3
 * @param eventData String the custom event's data
 * @param encode  byte[] the custom event's encoding
 */
public static final Event packSendCustomWide(DPS dps, int id, int eventType, int flag, int value1, int value2, int value3, String eventData, byte[] encode) {
  Custom cEvt = new Custom();
  cEvt.id = id;
  cEvt.eventType = eventType;
  cEvt.flag = flag;
  cEvt.value1 = value1;
  cEvt.value2 = value2;
  cEvt.value3 = value3;
  // Same layout as packSendCustom, but the payload is kept as chars (dataType 10).
  cEvt.dataType = 10;
  cEvt.dataValue = eventData.toCharArray();
  cEvt.encode = encode;
  Event e = new Event(dps);
  e.dps = dps;
  e.dataType = 11;
  e.type = 32768;
  e.dataValue = cEvt;
  return e;
}

/**
 * Return a SendLevel event.
 * @param dps DPS the DPS system reporting the level event
 * @param levelId int the level's id
 * @param value Level the event's level value
 */
public static final Event packSendLevel(DPS dps, int levelId, Level value) {
  Event e = new Event(dps);
  e.dps = dps;
  e.type = 16;
  e.idx = levelId;
  // dataType 1 marks a Level payload. The Level is stored as passed, so a null Level stays null in
  // the event.
  e.dataType = 1;
  e.dataValue = value;
  return e;
}

/**
 * Return a SendLevel event.
 * @param dps DPS the DPS system reporting the level event
 * @param levelId int the level's id
 * @param value int the event's level value
 */
public static final Event packSendLevel(DPS dps, int levelId, int value) {
  // Both int and float values are wrapped in a Level, so every level event has the same payload
  // type.
  return packSendLevel(dps,levelId,new Level(value));
}

/**
 * Return a SendLevel event.
 * @param dps DPS the DPS system reporting the level event
 * @param levelId int the level's id
 * @param value float the event's level value
 */
public static final Event packSendLevel(DPS dps, int levelId, float value) {
  return packSendLevel(dps,levelId,new Level(value));
}

/**
 * Return a SendString event.
 * @param dps DPS the DPS system reporting the string event
 * @param data byte[] the event's string value
 */
public static final Event packSendString(DPS dps, byte[] data) {
  Event e = new Event(dps);
  e.dps = dps;
  // Type 32 is shared with packSendStringWide, and only dataType tells the byte and char forms
  // apart.
  e.type = 32;
  e.dataType = 9;
  e.dataValue = data;
  return e;
}

/**
 * Return a SendString event.
 * @param dps DPS the DPS system reporting the string event
 * @param data char[] the event's string value
 */
public static final Event packSendString(DPS dps, char[] data) {
  // Ends up as byte data, as in packSendCommand(char[]).
  return packSendString(dps,new String(data));
}

/**
 * Return a SendString event.
 * @param dps DPS the DPS system reporting the string event
 * @param data String the event's string value
 */
public static final Event packSendString(DPS dps, String data) {
  return packSendString(dps,data.getBytes());
}

/**
 * Return a SendStringWide event.
 * @param dps DPS the DPS system reporting the string event
 * @param data String the event's string value
 */
public static final Event packSendStringWide(DPS dps, String data) {
  Event e = new Event(dps);
  e.dps = dps;
  e.type = 32;
  e.dataType = 10;
  e.dataValue = data.toCharArray();
  return e;
}

}

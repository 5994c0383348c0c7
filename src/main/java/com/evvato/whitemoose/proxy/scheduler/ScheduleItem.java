/*
 * Holds one scheduled event: the bridge item it targets, a display name, the start time as a
 * Calendar, an untyped data object, a repeat interval in days and a type ID. The constructor
 * assigns a random ID first and then stores each argument through its setter. Every setter stores
 * its value as given, with no checks.
 */
package com.evvato.whitemoose.proxy.scheduler;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class ScheduleItem {

    private int     _bridgeitemid;
    private String  _displayname;
    private Calendar _eventdatetime;
    private Object  _eventdata;
    private int     _repeatfrequencyindays;
    private int     _schedulertype;
    private int     _ID;
    /**
     * Each item seeds its own generator; field initialisers run before the constructor body, so
     * the generator exists when set_ID is called.
     */
    private Random  _randomnumbergenerator = new Random();


    /**
     * The ID may be any int, negative included, and is not checked for uniqueness, so two items
     * can draw the same value.
     */
    public ScheduleItem(  int BridgeItemID,
                          int SchedulerTypeID,
                          String DisplayName,
                          Date EventDateTime,
                          Object EventData,
                          int RepeatFrequencyInDays)
    {
        // First generate the ID

        set_ID(_randomnumbergenerator.nextInt());

        // Initialise the schedule

        set_BridgeItemID(BridgeItemID);

        set_DisplayName(DisplayName);

        // Copies the Date into a Calendar in the default time zone and locale; a null
        // EventDateTime makes setTime throw NullPointerException.
        Calendar cal = Calendar.getInstance();
        cal.setTime(EventDateTime);
        set_EventDateTime(cal);

        set_EventData(EventData);

        set_RepeatFrequencyInDays(RepeatFrequencyInDays);

        set_SchedulerTypeID(SchedulerTypeID);

    }

    public void set_BridgeItemID(int BridgeItemID) {
        _bridgeitemid = BridgeItemID;
    }
    public int get_BridgeItemID() {
        return _bridgeitemid;
    }

    public void set_DisplayName(String DisplayName) {
        _displayname = DisplayName;
    }
    public String get_DisplayName() {
        return _displayname;
    }

    public void set_EventDateTime(Calendar EventDateTime) {
        _eventdatetime = EventDateTime;
    }
    public Calendar get_EventDateTime() {
        return _eventdatetime;
    }

    public void set_EventData(Object EventObject) {
        _eventdata = EventObject;
    }
    public Object get_EventData() {
        return _eventdata;
    }

    public void set_RepeatFrequencyInDays(int RepeatFrequencyInDays) {
         _repeatfrequencyindays = RepeatFrequencyInDays;
    }
    public int get_RepeatFrequencyInDays() {
        return _repeatfrequencyindays;
    }

    public void set_SchedulerTypeID(int SchedulerTypeID) {
         _schedulertype = SchedulerTypeID;
    }
    public int get_SchedulerType() {
        return _schedulertype;
    }

    public void set_ID(int ID) {
        _ID = ID;
    }
    public int get_ID() {
        return _ID;
    }



}

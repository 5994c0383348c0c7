/*
 * Keeps a map of ScheduleItem objects keyed by ID and, on a repeating timer, fires RMS presets for
 * appointments held by bridge items. Adding, looking up and removing items only touch that map,
 * while the timed check reads the bridge manager's items and walks each item's appointment table.
 * An appointment fires when the current local year, month, day, hour and minute equal its start
 * values. m_Fired records its ID so that later checks skip it.
 */
package com.evvato.whitemoose.proxy.scheduler;

import com.evvato.rms.RMSCommunications;
import com.evvato.whitemoose.proxy.app.WhiteMooseProxyApp;
import com.evvato.whitemoose.proxy.bridge.BridgeItem;
import com.evvato.whitemoose.proxy.bridge.BridgeManager;
import com.draravo.util.LoggerDaemon;
import com.draravo.util.Timer;
import com.draravo.util.TimerEventListener;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

/**
 * @Description Represents a scheduling system that checks every 10 seconds for schedules that need to fire
 *
 */
public class ScheduleManager implements TimerEventListener
{
    private Hashtable m_Schedules;
    private Timer m_tmrScheduleCheck;
    private LoggerDaemon m_logger ;
    private Random m_idgenerator;
    private BridgeManager _bm;
    private WhiteMooseProxyApp _app;
    private Hashtable m_bridgeitems;
    /**
     * Entries are added on first fire and never removed here, so each appointment ID fires at most
     * once for the life of this manager.
     */
    private Hashtable m_Fired = new Hashtable();	// appointment ID -> the appointment fired

    public ScheduleManager(WhiteMooseProxyApp App)
    {
        _app = App;
        _bm=_app.get_BridgeManager();
        m_logger= new LoggerDaemon("ScheduleManager");
        m_idgenerator = new Random();
        m_Schedules = new Hashtable();
        m_tmrScheduleCheck = new Timer(this);
        // The interval is 10000, which the class comment gives as ten seconds. The timer is
        // started last, after every field the handler reads has been set.
        m_tmrScheduleCheck.setInterval(10000L);
        m_tmrScheduleCheck.setRepeat(Timer.INFINITE);
        m_tmrScheduleCheck.start();
    }

    public void AddNodeSchedule(ScheduleItem sched)
    {
        // An item whose ID is already present is ignored and the first one is kept; because IDs
        // are random, a clash drops the newer item without notice.
        ScheduleItem existing = (ScheduleItem)m_Schedules.get(new Integer(sched.get_ID()));
        if(existing!=null)
            return;

        m_logger.infoEntry(new StringBuffer("Adding ").append(sched.get_DisplayName()).toString());

        m_Schedules.put(new Integer(sched.get_ID()), sched);


    }

    public int GenerateNodeID()
    {
        return m_idgenerator.nextInt();
    }

    public void RemoveNodeSchedule(int ScheduleItemID)
    {
        ScheduleItem sched = (ScheduleItem)m_Schedules.get(new Integer(ScheduleItemID));
        if(sched != null)
        {
            m_logger.infoEntry(new StringBuffer(String.valueOf(sched.get_DisplayName())).append(" has been removed").toString());

            // Actually Remove the ScheduleItem
            m_Schedules.remove(new Integer(ScheduleItemID));

        }


    }

    public ScheduleItem GetNodeScheduleByID(int ScheduleItemID)
    {
        return (ScheduleItem)m_Schedules.get(new Integer(ScheduleItemID));
    }

    public void Timer_handleElapsed(Timer timer, Object parameter)
    {
        if(m_logger!=null)
        m_logger.infoEntry("Scheduler Fired");

        CheckAndFireEvents();
    }

    private void CheckAndFireEvents()
    {
        if(m_logger!=null)
        m_logger.infoEntry("CheckAndFireEvents");



        // Fetched again on each pass, so bridge items added or removed since the last tick are
        // seen.
        m_bridgeitems = _bm.get_BridgeItems();

        Enumeration items = m_bridgeitems.elements();


        while(items.hasMoreElements())
        {
            BridgeItem bi = (BridgeItem)items.nextElement();

            Hashtable appointments = bi.getAppointments();
            if(appointments !=null)
            {
            m_logger.infoEntry(MessageFormat.format("SCHEDULER: No. of Appointments = ''{0}''", new Integer(appointments.size())));

            Enumeration apps = appointments.elements();
            while(apps.hasMoreElements())
            {
                RMSCommunications.RMS_Appointment r = (RMSCommunications.RMS_Appointment)apps.nextElement();
                // A check must fall inside the start minute to fire; with ten-second ticks several
                // checks do, which is why the m_Fired guard is needed.
                if(r != null)
                {
                    // Taken once per appointment, so every comparison for that appointment uses a
                    // single reading of the clock.
                    Calendar cal = Calendar.getInstance(); //NB cal has date and time
                    Date d = cal.getTime();

                    //January is 0 and years count from 1900; the appointment has the full year, January is 1
                    if(d.getYear()+1900==r.StartYear && d.getMonth()+1==r.StartMonth && d.getDate()==r.StartDay && d.getHours()==r.StartHour)
                    {
                        // once, in its first minute
                        if((d.getMinutes()==r.StartMinute) && (m_Fired.put(new Integer(r.ID), r) == null))
                        {
                            // The ID is already in m_Fired here, so with no RMS client the error
                            // is logged once and the appointment is not tried again. Example: with
                            // ticks at 14:30:05 and 14:30:15 and a 14:30 start, the first tick
                            // stores the ID and fires, and the second finds it stored and skips.
                            if(bi.get_RMSClient()!=null)
                            {
                                bi.get_RMSClient().FirePreset(r.ConnectLinxPreset);
                                m_logger.infoEntry(MessageFormat.format("SCHEDULER: Fired ''{0}''", new Integer(r.ID)));
                            }
                            else
                                m_logger.errorEntry(MessageFormat.format("SCHEDULER: Could not Fire ''{0}'' as not connected to RMS", new Integer(r.ID)));
                        }
                    }
                }
            }


            }

        }


    }





}

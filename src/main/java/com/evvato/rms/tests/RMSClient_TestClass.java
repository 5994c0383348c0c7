/*
 * Exercises the RMS client against a server: Run registers system details, a keypad with eight
 * button functions and a projector, then connects. Each client callback prints one line tagged
 * with the client's address. Login starts a repeating timer and disconnect stops it. While the
 * timer runs, each tick pushes new lamp hours, projector power and keypad online values, so the
 * server receives changing parameter updates.
 */
package com.evvato.rms.tests;

import com.evvato.rms.RMSClient;
import com.evvato.rms.RMSClientEventListener;
import com.draravo.util.Timer;
import com.draravo.util.TimerEventListener;

import java.util.Hashtable;

public class RMSClient_TestClass implements TimerEventListener, RMSClientEventListener
{
	/**
	 * Set in Run before Connect; the timer callback checks it for null because the timer object is
	 * created before the client.
	 */
	RMSClient rmsClient = null;
	/**
	 * Created in Run but started only by the login callback and stopped by the disconnect
	 * callback, so parameter updates flow only while logged in.
	 */
	Timer m_Timer = null;

	/**
	 * Raised by one on every tick before it is sent, so the first update reports 101 and the
	 * second 102.
	 */
	int m_LampHours = 100;
	/**
	 * Toggled between 0 and 1 on each tick; starting at 0, the first tick reports the projector
	 * powered on and the second reports it off.
	 */
	int m_ProjPower = 0;
    /**
     * Toggled like the projector power but for the keypad's online flag; starting at 0, the first
     * tick reports the keypad online.
     */
    int m_KeypadOnline = 0;

	/**
	 * Device IDs used both when registering the devices and in the later Set calls, so changing
	 * one string here changes both uses.
	 */
	String devKeypad = "NovaraKeypad";
	String dev01Projector = "D01.Projector";

    public void Run()
    {
        // Timer with a 5000 interval, set to repeat indefinitely but not started here.
        this.m_Timer = new Timer(this, 5000L);
        this.m_Timer.setRepeat(Timer.INFINITE);

		// The server host comes from the rmsclient.host system property, falling back to the
		// default given here when the property is absent.
		rmsClient = new RMSClient(this, System.getProperty("rmsclient.host", "rms.vendor.example"));
		rmsClient.SetSystemDetails("ProxyTestSystem", "SampleVendor", "Sample-Town", "192.168.124.192", "http://www.vendor.example", "1.11", "1234567890123456789", 1);

		// The keypad is registered with stock power and online parameters, and the projector below
		// with power and lamp hours; all registration happens before Connect.
		rmsClient.AddDevice(devKeypad,"AMX","CP2016",5000,1,true);
		rmsClient.AddDeviceStockParam_Power(devKeypad, "");
        rmsClient.AddDeviceStockParam_Online(devKeypad);

		// Eight button functions, each pairing an ID string with the number 1 to 8, plus a name
		// and a description.
		rmsClient.AddDeviceFunction(devKeypad,"BTN-1",1,"Button 01","Activates BTN-01 functions");
		rmsClient.AddDeviceFunction(devKeypad,"BTN-2",2,"Button 02","Activates BTN-02 functions");
		rmsClient.AddDeviceFunction(devKeypad,"BTN-3",3,"Button 03","Activates BTN-03 functions");
		rmsClient.AddDeviceFunction(devKeypad,"BTN-4",4,"Button 04","Activates BTN-04 functions");
		rmsClient.AddDeviceFunction(devKeypad,"BTN-5",5,"Button 05","Activates BTN-05 functions");
		rmsClient.AddDeviceFunction(devKeypad,"BTN-6",6,"Button 06","Activates BTN-06 functions");
		rmsClient.AddDeviceFunction(devKeypad,"BTN-7",7,"Button 07","Activates BTN-07 functions");
		rmsClient.AddDeviceFunction(devKeypad,"BTN-8",8,"Button 08","Activates BTN-08 functions");

		rmsClient.AddDevice(dev01Projector,"Panasonic","PT6500",5001,1,false);
		rmsClient.AddDeviceStockParam_Power(dev01Projector, "");
        rmsClient.AddDeviceStockParam_LampHours(dev01Projector, 1000);

		// Connect comes after all the registrations above; its results arrive through the
		// callbacks below.
		rmsClient.Connect();
    }

	// RMSCLIENT EVENTS
  	public void RMSClient_handleConnected(RMSClient rmsClient, String description, int error)
	{
		// Builds a line such as RMSClient[address]: CONNECTED> Description: text error: code and
		// prints it; the other callbacks follow the same pattern with their own tag and fields.
		StringBuffer pmsg = new StringBuffer();
	    pmsg.append("RMSClient[");
	    pmsg.append(rmsClient.getIPAddress());
	    pmsg.append("]: CONNECTED>");
	    pmsg.append(" Description: ");
	    pmsg.append(description);
	    pmsg.append(" error: ");
	    pmsg.append(error);
        System.out.println(pmsg);
 	}

  	public void RMSClient_handleDisconnected(RMSClient rmsClient, String description, int error)
  	{
		StringBuffer pmsg = new StringBuffer();
	    pmsg.append("RMSClient[");
	    pmsg.append(rmsClient.getIPAddress());
	    pmsg.append("]: DISCONNECTED>");
	    pmsg.append(" Description: ");
	    pmsg.append(description);
	    pmsg.append(" error: ");
	    pmsg.append(error);
        System.out.println(pmsg);
		// Stops the parameter updates; a later login starts the timer again.
		m_Timer.stop();
  	}

  	public void RMSClient_handleError(RMSClient rmsClient, String description, int errorcode) 
  	{
		StringBuffer pmsg = new StringBuffer();
	    pmsg.append("RMSClient[");
	    pmsg.append(rmsClient.getIPAddress());
	    pmsg.append("]: ERROR>");
	    pmsg.append(" Description: ");
	    pmsg.append(description);
	    pmsg.append(" error: ");
	    pmsg.append(errorcode);
        System.out.println(pmsg);
	}	

  	public void RMSClient_handleExecuteDeviceFunction(RMSClient rmsClient, String deviceid, String functionid) 
  	{
		StringBuffer pmsg = new StringBuffer();
	    pmsg.append("RMSClient[");
	    pmsg.append(rmsClient.getIPAddress());
	    pmsg.append("]: ConnectLinx.Function>");
	    pmsg.append(" DeviceID: ");
	    pmsg.append(deviceid);
	    pmsg.append(" FunctionID: ");
	    pmsg.append(functionid);
        System.out.println(pmsg);
	}

	public void RMSClient_handleLoggedIn(RMSClient rmsClient, String prestigelevel, int seatcount) 
	{
		StringBuffer pmsg = new StringBuffer();
	    pmsg.append("RMSClient[");
	    pmsg.append(rmsClient.getIPAddress());
	    pmsg.append("]: LOGIN-OK>");
	    pmsg.append(" Prestige: ");
	    pmsg.append(prestigelevel);
	    pmsg.append(" SeatCount: ");
	    pmsg.append(seatcount);
        System.out.println(pmsg);
		// Periodic parameter updates begin only once the client has logged in.
		m_Timer.start();
	}

  	public void RMSClient_handleRMSProductInfo(RMSClient rmsClient, int id, String name, String shortname, String version) 
  	{
		StringBuffer pmsg = new StringBuffer();
	    pmsg.append("RMSClient[");
	    pmsg.append(rmsClient.getIPAddress());
	    pmsg.append("]: RmsProductInfo>");
	    pmsg.append(" ProductID: ");
	    pmsg.append(id);
	    pmsg.append(" Name: ");
	    pmsg.append(name);
	    pmsg.append(" ShortName: ");
	    pmsg.append(shortname);
	    pmsg.append(" Version: ");
	    pmsg.append(version);
        System.out.println(pmsg);
  	}

	public void RMSClient_handleRoomDetail(RMSClient rmsClient, String prestige, int seatcount) 
	{
		StringBuffer pmsg = new StringBuffer();
	    pmsg.append("RMSClient[");
	    pmsg.append(rmsClient.getIPAddress());
	    pmsg.append("]: RoomDetail>");
	    pmsg.append(" Prestige: ");
	    pmsg.append(prestige);
	    pmsg.append(" SeatCount: ");
	    pmsg.append(seatcount);
        System.out.println(pmsg);
	}
	public void RMSClient_handleRoomInfo(RMSClient rmsClient, String uniqueID, String name, String owner, int timezoneid) 
	{
		StringBuffer pmsg = new StringBuffer();
	    pmsg.append("RMSClient[");
	    pmsg.append(rmsClient.getIPAddress());
	    pmsg.append("]: RoomInfo>");
	    pmsg.append(" UniqueID: ");
	    pmsg.append(uniqueID);
	    pmsg.append(" Name: ");
	    pmsg.append(name);
	    pmsg.append(" Owner: ");
	    pmsg.append(owner);
	    pmsg.append(" TimeZoneID: ");
	    pmsg.append(timezoneid);
        System.out.println(pmsg);
	}	

	public void RMSClient_handleServerWebInfo(RMSClient rmsClient, String host, String webroot)
	{
		StringBuffer pmsg = new StringBuffer();
	    pmsg.append("RMSClient[");
	    pmsg.append(rmsClient.getIPAddress());
	    pmsg.append("]: WebServerInfo>");
	    pmsg.append(" Host: ");
	    pmsg.append(host);
	    pmsg.append(" Root: ");
	    pmsg.append(webroot);
        System.out.println(pmsg);		
	}

	public void RMSClient_handleLogEntry_Error(RMSClient rmsclient, String entrytext)
	{
		// Initial capacity of 96 characters; a longer entry only makes the buffer grow.
		StringBuffer pmsg = new StringBuffer(96);
	    pmsg.append("RMSClient[");
	    pmsg.append(rmsclient.getIPAddress());
	    pmsg.append("]: LOG-ERROR> ");
	    pmsg.append(entrytext);
        System.out.println(pmsg);
	}

	public void RMSClient_handleLogEntry_Info(RMSClient rmsclient, String entrytext)
	{
		StringBuffer pmsg = new StringBuffer(96);
	    pmsg.append("RMSClient[");
	    pmsg.append(rmsclient.getIPAddress());
	    pmsg.append("]: LOG-INFO> ");
	    pmsg.append(entrytext);
        System.out.println(pmsg);
	}

	public void RMSClient_handleLogEntry_Warning(RMSClient rmsclient, String entrytext)
	{
		StringBuffer pmsg = new StringBuffer(96);
	    pmsg.append("RMSClient[");
	    pmsg.append(rmsclient.getIPAddress());
	    pmsg.append("]: LOG-WARNING> ");
	    pmsg.append(entrytext);
        System.out.println(pmsg);
	}

    // TIMER STUFF
    public void Timer_handleElapsed(Timer timer, Object state) 
    {
    	// Guards against a tick arriving before Run has created the client.
    	if (rmsClient != null)
    	{
			m_LampHours++;
			// Sends the already incremented value, so the server never receives the starting value
			// of 100.
			rmsClient.SetStockParam_LampHours(dev01Projector, m_LampHours);

			m_ProjPower = (m_ProjPower == 0) ? 1 : 0;
			rmsClient.SetStockParam_DevicePower(dev01Projector, (m_ProjPower == 1));

            m_KeypadOnline = (m_KeypadOnline == 0) ? 1 : 0;
            rmsClient.SetStockParam_DeviceOnline(devKeypad, (m_KeypadOnline == 1));
    	}
    }

	public void RMSClient_handleAppointmentList(RMSClient rmsClient, Hashtable appointments)
	{
	}
}

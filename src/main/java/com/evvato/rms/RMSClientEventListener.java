/*
 * Callback interface through which an RMSClient reports connection state, errors, login and room
 * details, server web info, device function requests, log messages at three levels and appointment
 * lists to its user. Each method receives the raising client as its first argument, so one
 * listener can serve several clients.
 */
package com.evvato.rms;

import java.util.Hashtable;

public interface RMSClientEventListener
{
	    void RMSClient_handleConnected(RMSClient rmsClient, String description, int error);
      	void RMSClient_handleDisconnected(RMSClient rmsClient, String description, int error);
      	void RMSClient_handleError(RMSClient rmsClient, String description, int errorcode);
      	void RMSClient_handleLoggedIn(RMSClient rmsClient, String prestigelevel, int seatcount);
	    void RMSClient_handleRMSProductInfo(RMSClient rmsClient, int id, String name, String shortname, String version);
      	void RMSClient_handleRoomInfo(RMSClient rmsClient, String uniqueID, String name, String owner, int timezoneid);
      	void RMSClient_handleRoomDetail(RMSClient rmsClient, String prestige, int seatcount);
	    void RMSClient_handleServerWebInfo(RMSClient rmsClient, String host, String webroot);
	    void RMSClient_handleExecuteDeviceFunction(RMSClient rmsClient, String deviceid, String functionid);
		void RMSClient_handleLogEntry_Info(RMSClient rmsClient, String entrytext);
		void RMSClient_handleLogEntry_Warning(RMSClient rmsClient, String entrytext);
		void RMSClient_handleLogEntry_Error(RMSClient rmsClient, String entrytext);
		/**
		 * Appointments arrive as a raw Hashtable; its key and value types are not declared here.
		 */
		void RMSClient_handleAppointmentList(RMSClient rmsClient, Hashtable appointments);
}

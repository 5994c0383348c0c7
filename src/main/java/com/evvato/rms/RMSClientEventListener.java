package com.evvato.rms;

import java.util.Hashtable;

public interface RMSClientEventListener
{
	    void RMSClient_handleConnected(RMSClient RMSClient, String Host, int Port);
      	void RMSClient_handleDisconnected(RMSClient RMSClient, String Host, int Port);
      	void RMSClient_handleError(RMSClient RMSClient, String errorText, int error);
      	void RMSClient_handleLoggedIn(RMSClient RMSClient, String SessionID, int ServerTZoneBias);
	    void RMSClient_handleRMSProductInfo(RMSClient RMSClient, int productID, String ProductName, String ProductVersion, String SerialNumber);
      	void RMSClient_handleRoomInfo(RMSClient RMSClient, String roomId, String name, String mngURL, int frontScreenRequired);
      	void RMSClient_handleRoomDetail(RMSClient RMSClient, String roomId, int totalRooms);
	    void RMSClient_handleServerWebInfo(RMSClient RMSClient, String productName, String productVersion);
	    void RMSClient_handleExecuteDeviceFunction(RMSClient rMSClient, String deviceID, String deviceCommand);
		void RMSClient_handleLogEntry_Info(RMSClient RMSClient, String entryText);
		void RMSClient_handleLogEntry_Warning(RMSClient RMSClient, String entryText);
		void RMSClient_handleLogEntry_Error(RMSClient RMSClient, String entryText);
		void RMSClient_handleAppointmentList(RMSClient rMSClient, Hashtable AppointmentData);
}

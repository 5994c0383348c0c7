package com.draravo.netlinx;

import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.devicesdk.base.Module;
import com.evvato.duet.da.NetLinxDevice;

/** 
 * 
 * This Util Class is to use for Module with embedded NetLinxDevices
 * Use this class directly (new NetLinxDeviceUtil(this))
 * 
 */
public class NetLinxDeviceUtil {
	
	private Module m_mod;
	
	public static final String BAUD_RATE   = "Baud_Rate";
	public static final String PASSWORD    = "Password";
	public static final String USERNAME    = "User_Name";
	public static final String POLL_TIME   = "Poll_Time";
	public static final String DEVICE_ID   = "Device_ID";
	public static final String IP_PORT     = "Port";
	public static final String IP_ADDRESS  = "IP_Address";
	public static final int IP_ONLY = 1;
	public static final int IP_SERIAL = 2;
	public static final int MIN_LVL = 0;
	public static final int MAX_LVL = 255;
	public static final int MIN_ADJUST = -255;
	public static final int MAX_ADJUST = 255;

	public static final int DEBUG = 4;
	public static final int INFO = 3;
	public static final int WARNING = 2;
	public static final int ERROR = 1;


	public NetLinxDeviceUtil() {
		throw new Error(
				"Unresolved compilation problems: \n\tThe import com.evvato cannot be resolved\n\tThe import com.evvato cannot be resolved\n\tThe import com.evvato cannot be resolved\n\tThe import com.evvato cannot be resolved\n\tThe import com.evvato cannot be resolved\n\tThe import com.evvato cannot be resolved\n\tThe import com.evvato cannot be resolved\n\tThe import com.evvato cannot be resolved\n\tThe import com.evvato cannot be resolved\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tAdvancedEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tEvent cannot be resolved\n\tEvent cannot be resolved\n\tModuleComponentEvent cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tAdvancedEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tEvent cannot be resolved\n\tEvent cannot be resolved\n\tLevel cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tAdvancedEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tEvent cannot be resolved\n\tEvent cannot be resolved\n\tModuleComponentEvent cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tSystemConstants cannot be resolved\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tSystemConstants cannot be resolved\n\tModule cannot be resolved to a type\n\tSystemConstants cannot be resolved\n\tSystemConstants cannot be resolved\n\tSystemConstants cannot be resolved\n\tDPS cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tSerialDevice cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tSystemConstants cannot be resolved\n\tDPS cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tSystemConstants cannot be resolved\n\tDPS cannot be resolved to a type\n\tDPS cannot be resolved to a type\n\tDPS cannot be resolved to a type\n\tDPS cannot be resolved to a type\n\tThe method getVirtualDPS() from the type NetLinxDeviceUtil refers to the missing type DPS\n");
	}

	public NetLinxDeviceUtil(Module mod) {
		throw new Error(
				"Unresolved compilation problems: \n\tThe import com.evvato cannot be resolved\n\tThe import com.evvato cannot be resolved\n\tThe import com.evvato cannot be resolved\n\tThe import com.evvato cannot be resolved\n\tThe import com.evvato cannot be resolved\n\tThe import com.evvato cannot be resolved\n\tThe import com.evvato cannot be resolved\n\tThe import com.evvato cannot be resolved\n\tThe import com.evvato cannot be resolved\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tAdvancedEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tEvent cannot be resolved\n\tEvent cannot be resolved\n\tModuleComponentEvent cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tAdvancedEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tEvent cannot be resolved\n\tEvent cannot be resolved\n\tLevel cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tAdvancedEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tEvent cannot be resolved\n\tEvent cannot be resolved\n\tModuleComponentEvent cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tSystemConstants cannot be resolved\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tSystemConstants cannot be resolved\n\tModule cannot be resolved to a type\n\tSystemConstants cannot be resolved\n\tSystemConstants cannot be resolved\n\tSystemConstants cannot be resolved\n\tDPS cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tSerialDevice cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tSystemConstants cannot be resolved\n\tDPS cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tSystemConstants cannot be resolved\n\tDPS cannot be resolved to a type\n\tDPS cannot be resolved to a type\n\tDPS cannot be resolved to a type\n\tDPS cannot be resolved to a type\n\tThe method getVirtualDPS() from the type NetLinxDeviceUtil refers to the missing type DPS\n");
	}

	public void setCommonDevice(Module mod) {
		throw new Error(
				"Unresolved compilation problems: \n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n");
	}


	public Module getCommonDevice() {
		throw new Error(
				"Unresolved compilation problems: \n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n");
	}

	// --------------------------------- UTIL METHODS -------------------------/
	
	public void fnSendStringFeedback(String msg, AdvancedEvent advEv, int zone,
			Object device) {
		throw new Error(
				"Unresolved compilation problems: \n\tAdvancedEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tEvent cannot be resolved\n\tEvent cannot be resolved\n\tModuleComponentEvent cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n");
	}

	public void fnSendLevelFeedback(int levelID, int levelValue,
			AdvancedEvent advEv, int zone, Object device) {
		throw new Error(
				"Unresolved compilation problems: \n\tAdvancedEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tEvent cannot be resolved\n\tEvent cannot be resolved\n\tLevel cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n");
	}

	public void fnSendChannelFeedback(int chanID, boolean chanValue,
			AdvancedEvent advEv, int zone, Object device) {
		throw new Error(
				"Unresolved compilation problems: \n\tAdvancedEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tEvent cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tEvent cannot be resolved\n\tEvent cannot be resolved\n\tModuleComponentEvent cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n");
	}

	/**
	 * Validates a baud rate
	 * 
	 * @param rate : string representation of a baud rate
	 * @param validRates : array of strings representing valid baud rates
	 * @param defaultRate : default baud rate to return
	 * @return a valid baud rate
	 */
	public static String validateBaudRate(String rate, String[] validRates,
			String defaultRate) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Gets a baud rate for NetLinx devices
	 * 
	 * @param sDefaultRate
	 *            : Default baud rate to return if property is not set or invalid
	 * @param sValidRates
	 *            : array of strings representing valid baud rates
	 * @return baud rate setting of this module
	 */
	public String fnGetBaudRate(String sDefaultRate, String[] sValidRates) {
		throw new Error(
				"Unresolved compilation problems: \n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n");
	}

	
	/**
	 * Checks to see if a provided deviceID is valid
	 * 
	 * @param deviceID : string representation of a deviceID to be validated
	 * @param nMinID : a minimum deviceID value
	 * @param nMaxID : a maximum deviceID value
	 * @param defaultID : default deviceID to return if invalid
	 * @return a valid string representation of a deviceID
	 */
	public static String validateDeviceID(String deviceID, int nMinID,
			int nMaxID, String defaultID) {
		throw new Error("Unresolved compilation problem: \n");
	}

	
	/**
	 * Gets a Device ID for an AMX device
	 * 
	 * @param sDefaultID : Default device ID (string representation) to return if property is not set or invalid
	 * @param nMinID : a minimum deviceID value
	 * @param nMaxID : a maximum deviceID value
	 * @return Device ID for this module
	 */
	public byte fnGetDeviceID(String sDefaultID, int nMinID, int nMaxID) {
		throw new Error(
				"Unresolved compilation problems: \n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n");
	}

	
	public static int ATOI(String str) {
		throw new Error("Unresolved compilation problem: \n");
	}

	
	public boolean setOnlineState(boolean state) {
		throw new Error(
				"Unresolved compilation problems: \n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n");
	}

	
	public boolean setDataInitializedState(boolean state) {
		throw new Error(
				"Unresolved compilation problems: \n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModuleComponentEvent cannot be resolved to a type\n\tModule cannot be resolved to a type\n");
	}

	
	public String getIPAddress(String defaultIP) {
		throw new Error(
				"Unresolved compilation problems: \n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tSystemConstants cannot be resolved\n\tModule cannot be resolved to a type\n");
	}

	
	public static final boolean isValidIP(String ip) {
		throw new Error("Unresolved compilation problem: \n");
	}

	
	public int isIPControlled() throws IllegalArgumentException,
			NullPointerException {
		throw new Error(
				"Unresolved compilation problems: \n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tSystemConstants cannot be resolved\n\tModule cannot be resolved to a type\n\tSystemConstants cannot be resolved\n\tSystemConstants cannot be resolved\n\tSystemConstants cannot be resolved\n");
	}


	public static final boolean isValidDPS(DPS dps) {
		throw new Error(
				"Unresolved compilation problem: \n\tDPS cannot be resolved to a type\n");
	}

	
	public boolean isSerialControlled(NetLinxDevice nd)
			throws NullPointerException {
		throw new Error(
				"Unresolved compilation problems: \n\tNetLinxDevice cannot be resolved to a type\n\tSerialDevice cannot be resolved to a type\n");
	}
	
	
	public boolean isDynamicDevice() {
		throw new Error(
				"Unresolved compilation problems: \n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tSystemConstants cannot be resolved\n");
	}


	
	public DPS getVirtualDPS() {
		throw new Error(
				"Unresolved compilation problems: \n\tDPS cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tModule cannot be resolved to a type\n\tSystemConstants cannot be resolved\n\tDPS cannot be resolved to a type\n\tDPS cannot be resolved to a type\n");
	}
	

	public int getAdvancedIndex(DPS eventDPS) {
		throw new Error(
				"Unresolved compilation problems: \n\tDPS cannot be resolved to a type\n\tDPS cannot be resolved to a type\n\tThe method getVirtualDPS() from the type NetLinxDeviceUtil refers to the missing type DPS\n");
	}

	
	public static int fnScaleRange(int numIn, int minIn, int maxIn,
			int minOut, int maxOut) {
		throw new Error("Unresolved compilation problem: \n");
	}

	
	/**
	 * Performs a validation of a value, making adjustements based on the ranges and the inc amt
	 * @param value : original value (ie- current level)
	 * @param increment : amt to increment by
	 * @param min : min value to change to
	 * @param max : max value to change to
	 * @return a new corrected value
	 */
	public static int evaluateValue(int value, int increment, int min, int max) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	
	private static void error(String str) {
		throw new Error("Unresolved compilation problem: \n");
	}
	


}

package com.draravo.netlinx;

import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.devicesdk.base.Module;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.tools.comm.DeviceUtil;
import com.evvato.duet.tools.lang.ValidateUtil;
import com.evvato.duet.tools.math.RangeUtil;

/** 
 * 
 * This Util Class is to use for Module with embedded NetLinxDevices
 * Use this class directly (new NetLinxDeviceUtil(this))
 * 
 */
public class NetLinxDeviceUtil {
	
	/**
	 * Stays null after the no-argument constructor until setCommonDevice is called. Every instance
	 * method hands it to DeviceUtil as it is.
	 */
	private Module m_mod;
	
	/**
	 * Property names as strings; the spelling must match the keys exactly.
	 */
	public static final String BAUD_RATE   = "Baud_Rate";
	public static final String PASSWORD    = "Password";
	public static final String USERNAME    = "User_Name";
	public static final String POLL_TIME   = "Poll_Time";
	public static final String DEVICE_ID   = "Device_ID";
	public static final String IP_PORT     = "Port";
	public static final String IP_ADDRESS  = "IP_Address";
	public static final int IP_ONLY = 1;
	public static final int IP_SERIAL = 2;
	/**
	 * Levels run from 0 to 255.
	 */
	public static final int MIN_LVL = 0;
	public static final int MAX_LVL = 255;
	/**
	 * The adjust range is as wide as the whole level span (255 - 0 = 255), so one adjustment can
	 * move a level from one end to the other.
	 */
	public static final int MIN_ADJUST = -255;
	public static final int MAX_ADJUST = 255;

	/**
	 * Message levels, numbered from 1 (ERROR) to 4 (DEBUG).
	 */
	public static final int DEBUG = 4;
	public static final int INFO = 3;
	public static final int WARNING = 2;
	public static final int ERROR = 1;


	public NetLinxDeviceUtil() {
	}

	public NetLinxDeviceUtil(Module mod) {
		m_mod = mod;
	}

	/**
	 * Takes effect from the next call, because no DeviceUtil is kept between calls.
	 */
	public void setCommonDevice(Module mod) {
		m_mod = mod;
	}


	public Module getCommonDevice() {
		return m_mod;
	}

	// --------------------------------- UTIL METHODS -------------------------/
	
	public void fnSendStringFeedback(String msg, AdvancedEvent advEv, int zone,
			Object device) {
		// The fn... and state methods below go through the module's DeviceUtil. The static ones
		// use ValidateUtil or RangeUtil and need no module.
		deviceUtil().fnSendStringFeedback(msg, advEv, zone, device);
	}

	public void fnSendLevelFeedback(int levelID, int levelValue,
			AdvancedEvent advEv, int zone, Object device) {
		deviceUtil().fnSendLevelFeedback(levelID, levelValue, advEv, zone, device);
	}

	public void fnSendChannelFeedback(int chanID, boolean chanValue,
			AdvancedEvent advEv, int zone, Object device) {
		deviceUtil().fnSendChannelFeedback(chanID, chanValue, advEv, zone, device);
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
		return ValidateUtil.validateBaudRate(rate, validRates, defaultRate);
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
		return deviceUtil().fnGetBaudRate(sDefaultRate, sValidRates);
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
		return ValidateUtil.validateDeviceID(deviceID, nMinID, nMaxID, defaultID);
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
		return deviceUtil().fnGetDeviceID(sDefaultID, nMinID, nMaxID);
	}

	
	public static int ATOI(String str) {
		return ValidateUtil.ATOI(str);
	}

	
	public boolean setOnlineState(boolean state) {
		return deviceUtil().setOnlineState(state);
	}

	
	public boolean setDataInitializedState(boolean state) {
		return deviceUtil().setDataInitializedState(state);
	}

	
	public String getIPAddress(String defaultIP) {
		return deviceUtil().getIPAddress(defaultIP);
	}

	
	public static final boolean isValidIP(String ip) {
		return ValidateUtil.isValidIP(ip);
	}

	
	/**
	 * Both declared exceptions are unchecked, so callers are not forced to catch them.
	 */
	public int isIPControlled() throws IllegalArgumentException,
			NullPointerException {
		return deviceUtil().isIPControlled();
	}


	public static final boolean isValidDPS(DPS dps) {
		return ValidateUtil.isValidDPS(dps);
	}

	
	public boolean isSerialControlled(NetLinxDevice nd)
			throws NullPointerException {
		return deviceUtil().isSerialControlled(nd);
	}
	
	
	public boolean isDynamicDevice() {
		return deviceUtil().isDynamicDevice();
	}


	
	public DPS getVirtualDPS() {
		return deviceUtil().getVirtualDPS();
	}
	

	public int getAdvancedIndex(DPS eventDPS) {
		return deviceUtil().getAdvancedIndex(eventDPS);
	}

	
	public static int fnScaleRange(int numIn, int minIn, int maxIn,
			int minOut, int maxOut) {
		return RangeUtil.fnScaleRange(numIn, minIn, maxIn, minOut, maxOut);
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
		return RangeUtil.evaluateValue(value, increment, min, max);
	}
	
	
	private static void error(String str) {
		System.out.println("NetLinxDeviceUtil: ERROR - " + str);
	}
	



	// the DeviceUtil on this module, which does the work
	private DeviceUtil deviceUtil() {
		// A new DeviceUtil is built on every call, so it carries no state from one call to the
		// next.
		return new DeviceUtil(m_mod);
	}
}

/*
 * Field identifiers, grouped by number with gaps between the groups. Every value is below 0x100,
 * so each fits the single unsigned byte that PKDataField reads and writes first as the field ID.
 * The values must stay distinct because DiagnosticHelper.FieldIDToString switches on them.
 */
package com.evvato.whitemoose.proxy.communications;

public class FIELDID {

	public static final int KEYPAD_NAME = 0x01;
	public static final int KEYPAD_MODEL = 0x02;
	public static final int BUTTON_COUNT = 0x03;
	public static final int INPUT_PORT_COUNT = 0x04;
	public static final int DEVICE_COUNT = 0x05;
	public static final int RMS_SERVER = 0x06;
	public static final int KEYPAD_FIRMWARE = 0x07;

	public static final int INDEX_VALUE = 0x0A;
	public static final int TIMELINE = 0x0B;

	public static final int BUTTON_NAME = 0x10;
	public static final int BUTTON_PARAMS = 0x11;
	public static final int BACKLIGHT_COLOUR = 0x12;
	public static final int VOLUME_PARAMS = 0x13;

	public static final int DEVICE_MANUFACTURER = 0x20;
	public static final int DEVICE_MODEL = 0x21;
	public static final int DEVICE_TYPE = 0x22;
	public static final int DEVICE_LOCATION = 0x23;
	public static final int DEVICE_STATUS_NAME = 0x24;
	public static final int DEVICE_COMMAND_NAME = 0x25;
	public static final int DEVICE_CMD_STRING = 0x26;
	public static final int KEYPADDEVICEID = 0x27;
	/**
	 * Sits at 0x31, apart from the 0x20 to 0x27 run of device fields above it.
	 */
	public final static int DEVICE_STATUS_VALUE = 0x31;

	public static final int BUTTON_COLOUR = 0x50;
	public static final int MULTI_BUTTONS_COLOUR = 0x51;
	public static final int INPUT_PORT_STATE = 0x52;
	public static final int OUTPUT_PORT_STATE = 0x53;
	public static final int RELAY_STATE_CHANGE = 0x54;
	public static final int BUTTON_STATE = 0x55;
	public static final int KEYPAD_BARGRAPH = 0x56;

	public static final int VOLUMECHANGE = 0x67;

	public static final int STATUS_CODE = 0x70;
	public static final int STATUS_DESCRIPTION = 0x71;
	public static final int CLIENT_MANUFACTURER = 0x72;
	public static final int CLIENT_MODEL = 0x73;
	public static final int CLIENT_SERIAL = 0x74;
	public static final int CLIENT_SOFTVERSION = 0x75;
	public static final int CLIENT_HARDVERSION = 0x76;
	public static final int CLIENT_HOSTNAME = 0x77;
	public static final int PEERGROUP = 0x78;
	public static final int PROTOCOL_VERSION = 0x79;

	/**
	 * These three values from 0x80 have no case in DiagnosticHelper.FieldIDToString, so they
	 * appear as "Unknown FieldID".
	 */
	public static final int CLIENT_LOCATION = 0x80;
	public static final int CLIENT_OWNER = 0x81;
	public static final int CLIENT_TIMEZONE = 0x82;
}

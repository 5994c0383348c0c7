/*
 * Message identifiers: connection housekeeping in 0x90 to 0x93, then requests, replies and
 * commands. The values must stay distinct because DiagnosticHelper.MsgIDToString switches on them.
 */
package com.evvato.whitemoose.proxy.communications;

public class MSGID {

	public static final int PING = 0x90;
	public static final int PONG = 0x91;
	public static final int CLIENT_INFO = 0x92;
	public static final int COMMS_STATE = 0x93;

	public static final int REQUEST_INFO = 0x80;
	public static final int KEYPAD_INFO = 0x11;
	public static final int REQUEST_DETAIL = 0x82;
	public static final int KEYPAD_DETAIL = 0x22;
	public static final int DEVICE_DETAIL = 0x33;
	public static final int KEYPAD_STATUS = 0x55;
	public static final int DEVICE_STATUS = 0x44;

	public static final int REQUEST_STATUS = 0x87;
	public static final int BUTTON_PRESS = 0x88;
	public static final int BUTTON_MACRO = 0x89;
	public static final int VOLUME_COMMAND = 0x8A;
	public static final int DEVICE_COMMAND = 0x8B;
}

/*
 * Turns the numeric codes from MSGTYPE, MSGID and FIELDID into readable names for logs. Each
 * method is a switch over one set of constants. Any value without a case gets a fixed fallback
 * text rather than null or an exception, so raw numbers from a message can be passed in directly.
 */
package com.evvato.whitemoose.proxy.communications;

public class DiagnosticHelper
{
	/**
	 * The same number can mean different things in different sets. For example, 0x44 gives
	 * "Device" here but "DeviceStatus" from MsgIDToString, so pick the method that matches the
	 * number's role in the message.
	 */
	public static String MsgTypeToString(int msgtype)
	{
		switch(msgtype)
		{
		case MSGTYPE.DEVICE:
			return "Device";
		case MSGTYPE.COMMUNICATION:
			return "Communication";
		case MSGTYPE.KEYPAD:
			return "Keypad";
		case MSGTYPE.PROXY:
			return "Proxy";
		default:
			return "Unknown Message Type";
		}
	}
	/**
	 * Case labels must be distinct compile-time constants, so giving two MSGID entries the same
	 * value would stop this class from compiling.
	 */
	public static String MsgIDToString(int msgid)
	{
		switch(msgid)
		{
			case MSGID.CLIENT_INFO:
				return "ClientInfo";
			case MSGID.COMMS_STATE:
				return "CommsState";
			case MSGID.KEYPAD_DETAIL:
				return "KeypadDetail";
			case MSGID.KEYPAD_STATUS:
				return "KeypadStatus";
			case MSGID.PING:
				return "Ping";
			case MSGID.PONG:
				return "Pong";
			case MSGID.REQUEST_DETAIL:
				return "RequestDetail";
			case MSGID.REQUEST_INFO:
				return "RequestInfo";
			case MSGID.KEYPAD_INFO:
				return "KeypadInfo";
			case MSGID.BUTTON_PRESS:
				return "ButtonPress";
			case MSGID.BUTTON_MACRO:
				return "ButtonMacro";
			case MSGID.VOLUME_COMMAND:
				return "VolumeCommand";
			case MSGID.REQUEST_STATUS:
				return "RequestStatus";
			case MSGID.DEVICE_COMMAND:
				return "DeviceCommand";
			case MSGID.DEVICE_DETAIL:
				return "DeviceDetail";
			case MSGID.DEVICE_STATUS:
				return "DeviceStatus";
			default:
				return "Unknown Message ID";
		}
	}
	/**
	 * Any field ID without a case here, such as one from a newer peer, returns "Unknown FieldID"
	 * instead of failing.
	 */
	public static String FieldIDToString(int fieldid)
	{
		switch(fieldid)
		{
			case FIELDID.BUTTON_COLOUR:
				return "ButtonColour";
			case FIELDID.BUTTON_COUNT:
				return "ButtonCount";
			case FIELDID.BUTTON_NAME:
				return "ButtonName";
			case FIELDID.BUTTON_PARAMS:
				return "ButtonParams";
			case FIELDID.BUTTON_STATE:
				return "ButtonState";
			case FIELDID.CLIENT_HARDVERSION:
				return "ClientHardVersion";
			case FIELDID.CLIENT_HOSTNAME:
				return "ClientHostname";
			case FIELDID.CLIENT_MANUFACTURER:
				return "ClientManufacturer";
			case FIELDID.CLIENT_MODEL:
				return "ClientModel";
			case FIELDID.CLIENT_SERIAL:
				return "ClientSerial";
			case FIELDID.CLIENT_SOFTVERSION:
				return "ClientSoftVersion";
			case FIELDID.DEVICE_CMD_STRING:
				return "DeviceCmdString";
			case FIELDID.DEVICE_COMMAND_NAME:
				return "DeviceCommandName";
			case FIELDID.DEVICE_COUNT:
				return "DeviceCount";
			case FIELDID.DEVICE_MANUFACTURER:
				return "DeviceManufacturer";
			case FIELDID.DEVICE_STATUS_NAME:
				return "DeviceStatusName";
			case FIELDID.DEVICE_STATUS_VALUE:
				return "DeviceStatusValue";
			case FIELDID.DEVICE_TYPE:
				return "DeviceType";
			case FIELDID.DEVICE_MODEL:
				return "DeviceModel";
			case FIELDID.DEVICE_LOCATION:
				return "DeviceLocation";
			case FIELDID.INDEX_VALUE:
				return "IndexValue";
			case FIELDID.INPUT_PORT_COUNT:
				return "InputPortCount";
			case FIELDID.INPUT_PORT_STATE:
				return "InputPortState";
			case FIELDID.KEYPADDEVICEID:
				return "KeypadDeviceID";
			case FIELDID.KEYPAD_FIRMWARE:
				return "KeypadFirmware";
			case FIELDID.KEYPAD_MODEL:
				return "KeypadModel";
			case FIELDID.KEYPAD_NAME:
				return "KaypadName";
			case FIELDID.KEYPAD_BARGRAPH:
				return "KeypadBargraph";
			case FIELDID.MULTI_BUTTONS_COLOUR:
				return "MultiButtonsColour";
			case FIELDID.OUTPUT_PORT_STATE:
				return "OutputPortState";
			case FIELDID.PEERGROUP:
				return "PeerGroup";
			case FIELDID.PROTOCOL_VERSION:
				return "ProtocolVersion";
			case FIELDID.RELAY_STATE_CHANGE:
				return "RelayStateChange";
			case FIELDID.RMS_SERVER:
				return "RMSServer";
			case FIELDID.STATUS_CODE:
				return "StatusCode";
			case FIELDID.STATUS_DESCRIPTION:
				return "StatusDescription";
			case FIELDID.BACKLIGHT_COLOUR:
				return "BacklightColour";
			case FIELDID.TIMELINE:
				return "TimeLine";
			case FIELDID.VOLUME_PARAMS:
				return "VolumeParams";
			case FIELDID.VOLUMECHANGE:
				return "VolumeChange";
			default:
				return "Unknown FieldID";
		}
	}
}

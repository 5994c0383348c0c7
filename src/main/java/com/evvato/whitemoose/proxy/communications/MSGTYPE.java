/*
 * Message category codes that DiagnosticHelper.MsgTypeToString turns into names.
 */
package com.evvato.whitemoose.proxy.communications;

public class MSGTYPE {

	public static final int COMMUNICATION = 0x43;
	public static final int KEYPAD = 0x4B;
	public static final int DEVICE = 0x44;
	public static final int PROXY = 0x50;
}

package com.evvato.duet.core.master.netlinx;

/** STAND-IN for the Duet host framework (not rebuilt here): a custom event's data, as public fields. */
public class Custom {
	public int id;
	public int eventType;
	public int flag;
	public int value1;
	public int value2;
	public int value3;
	public int dataType;
	public Object dataValue;
	public byte[] encode;
}

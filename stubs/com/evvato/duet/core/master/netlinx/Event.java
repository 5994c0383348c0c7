package com.evvato.duet.core.master.netlinx;

/** STAND-IN for the Duet host framework (not rebuilt here): a NetLinx event, as public fields. */
public class Event {
	public DPS dps;
	public int type;
	public int idx;
	public int dataType;
	public Object dataValue;
	public int dataNumber;

	public Event(DPS dps) {
		this.dps = dps;
	}

	public DPS getDPS() { return dps; }
}

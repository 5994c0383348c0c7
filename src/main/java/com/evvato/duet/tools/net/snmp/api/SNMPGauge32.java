package com.evvato.duet.tools.net.snmp.api;

import org.snmp4j.smi.Gauge32;

/** An SNMP Gauge32 value. */
public class SNMPGauge32 extends SNMPObject
{
	/**
	 * A long holds the unsigned 32-bit range, 0 to 4294967295.
	 */
	public SNMPGauge32(long value)
	{
		super(new Gauge32(value));
	}
}

/*
 * Wraps a long as an SNMP4J TimeTicks inside an SNMPObject.
 */
package com.evvato.duet.tools.net.snmp.api;

import org.snmp4j.smi.TimeTicks;

/** An SNMP TimeTicks value. */
public class SNMPTimeTicks extends SNMPObject
{
	public SNMPTimeTicks(long value)
	{
		super(new TimeTicks(value));
	}
}

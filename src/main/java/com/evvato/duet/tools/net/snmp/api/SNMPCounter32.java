/*
 * Wraps a long in an snmp4j Counter32, an unsigned 32-bit counter value.
 */
package com.evvato.duet.tools.net.snmp.api;

import org.snmp4j.smi.Counter32;

/** An SNMP Counter32 value. */
public class SNMPCounter32 extends SNMPObject
{
	public SNMPCounter32(long value)
	{
		super(new Counter32(value));
	}
}

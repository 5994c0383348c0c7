/*
 * Wraps a long as an SNMP4J Counter64 inside an SNMPObject.
 */
package com.evvato.duet.tools.net.snmp.api;

import org.snmp4j.smi.Counter64;

/** An SNMP Counter64 value. */
public class SNMPCounter64 extends SNMPObject
{
	public SNMPCounter64(long value)
	{
		super(new Counter64(value));
	}
}

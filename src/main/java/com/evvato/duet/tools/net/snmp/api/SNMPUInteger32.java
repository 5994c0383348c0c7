/*
 * Wraps a long as an SNMP4J UnsignedInteger32 inside an SNMPObject.
 */
package com.evvato.duet.tools.net.snmp.api;

import org.snmp4j.smi.UnsignedInteger32;

/** An SNMP UInteger32 value. */
public class SNMPUInteger32 extends SNMPObject
{
	public SNMPUInteger32(long value)
	{
		super(new UnsignedInteger32(value));
	}
}

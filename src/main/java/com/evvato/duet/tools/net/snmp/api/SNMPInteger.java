/*
 * Narrows the long to int for an snmp4j Integer32, so values outside the int range wrap.
 */
package com.evvato.duet.tools.net.snmp.api;

import org.snmp4j.smi.Integer32;

/** An SNMP Integer value. */
public class SNMPInteger extends SNMPObject
{
	public SNMPInteger(long value)
	{
		super(new Integer32((int)value));
	}
}

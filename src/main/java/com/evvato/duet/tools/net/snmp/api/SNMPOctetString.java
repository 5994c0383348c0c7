/*
 * Wraps a Java string, or an existing SNMP4J OctetString, as an SNMPObject.
 */
package com.evvato.duet.tools.net.snmp.api;

import org.snmp4j.smi.OctetString;

/** An SNMP octet string. */
public class SNMPOctetString extends SNMPObject
{
	public SNMPOctetString(String value)
	{
		super(new OctetString(value));
	}

	SNMPOctetString(OctetString value)
	{
		super(value);
	}
}

/*
 * Holds an snmp4j IpAddress. The public constructor parses dotted text and also requires exactly
 * four dot-separated parts; any other input gets SNMPBadValueException.
 */
package com.evvato.duet.tools.net.snmp.api;

import org.snmp4j.smi.IpAddress;

/** An SNMP IP address, from its dotted form. */
public class SNMPIPAddress extends SNMPObject
{
	public SNMPIPAddress(String value) throws SNMPBadValueException
	{
		super(new IpAddress());
		if (!((IpAddress)m_Variable).parseAddress(value) || value.split("\\.").length != 4)
			throw new SNMPBadValueException("Invalid IP address: " + value);
	}

	SNMPIPAddress(IpAddress value)
	{
		super(value);
	}
}

package com.evvato.duet.tools.net.snmp.api;

import org.snmp4j.smi.OctetString;

/** An SNMP NSAP/MAC address: an octet string given as hex bytes separated by ':' or '-'. */
public class SNMPNSAPAddress extends SNMPObject
{
	public SNMPNSAPAddress(String value) throws SNMPBadValueException
	{
		super(new OctetString());
		try
		{
			m_Variable = OctetString.fromHexString(value.replace('-', ':'), ':');
		}
		catch (RuntimeException e)
		{
			throw new SNMPBadValueException("Invalid address: " + value);
		}
	}
}

package com.evvato.duet.tools.net.snmp.api;

import org.snmp4j.smi.OID;

/** An SNMP object identifier, in dotted form; equal by value. */
public class SNMPObjectIdentifier extends SNMPObject
{
	public SNMPObjectIdentifier(String oid) throws SNMPBadValueException
	{
		super(new OID());
		if (oid == null || !oid.matches("\\.?[0-9]+(\\.[0-9]+)*"))
			throw new SNMPBadValueException("Invalid OID: " + oid);
		m_Variable = new OID(oid.startsWith(".") ? oid.substring(1) : oid);
	}

	SNMPObjectIdentifier(OID oid)
	{
		super(oid);
	}
}

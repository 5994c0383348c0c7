/*
 * Wraps an snmp4j Variable so that callers work with api objects. Subclasses set the variable,
 * toVariable hands it to the protocol layer, and equality, hashing and text all defer to it.
 * fromVariable maps a received variable back to the matching subclass.
 */
package com.evvato.duet.tools.net.snmp.api;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 * An SNMP value; the kinds are its subclasses. It holds the snmp4j variable that does the encoding.
 */
public class SNMPObject
{
	protected Variable m_Variable;

	protected SNMPObject(Variable variable)
	{
		m_Variable = variable;
	}

	public Variable toVariable()
	{
		return m_Variable;
	}

	public boolean equals(Object other)
	{
		return (other instanceof SNMPObject) && m_Variable.equals(((SNMPObject)other).m_Variable);
	}

	public int hashCode()
	{
		return m_Variable.hashCode();
	}

	public String toString()
	{
		return m_Variable.toString();
	}

	/** The api object of the kind of an snmp4j variable. */
	static SNMPObject fromVariable(Variable v)
	{
		// The order of the tests matters. Counter32, Gauge32 and TimeTicks extend
		// UnsignedInteger32 in snmp4j, so they are tested before it. A plain SNMPObject is the
		// fallback for any other kind.
		if (v instanceof Counter64)
			return new SNMPCounter64(((Counter64)v).getValue());
		if (v instanceof Counter32)
			return new SNMPCounter32(((Counter32)v).getValue());
		if (v instanceof Gauge32)
			return new SNMPGauge32(((Gauge32)v).getValue());
		if (v instanceof TimeTicks)
			return new SNMPTimeTicks(((TimeTicks)v).getValue());
		if (v instanceof UnsignedInteger32)
			return new SNMPUInteger32(((UnsignedInteger32)v).getValue());
		if (v instanceof Integer32)
			return new SNMPInteger(((Integer32)v).getValue());
		if (v instanceof IpAddress)
			return new SNMPIPAddress((IpAddress)v);
		if (v instanceof OID)
			return new SNMPObjectIdentifier((OID)v);
		if (v instanceof OctetString)
			return new SNMPOctetString((OctetString)v);
		return new SNMPObject(v);
	}
}

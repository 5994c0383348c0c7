package com.evvato.duet.tools.net.snmp.api;

import java.util.Vector;

/** An ordered sequence of SNMP objects, such as a variable binding (OID, value). */
public class SNMPSequence extends SNMPObject
{
	protected Vector m_Objects = new Vector();

	public SNMPSequence()
	{
		super(null);
	}

	public void addSNMPObject(SNMPObject object)
	{
		m_Objects.add(object);
	}

	public int size()
	{
		return m_Objects.size();
	}

	public SNMPObject getSNMPObjectAt(int index)
	{
		return (SNMPObject)m_Objects.get(index);
	}

	public String toString()
	{
		return m_Objects.toString();
	}
}

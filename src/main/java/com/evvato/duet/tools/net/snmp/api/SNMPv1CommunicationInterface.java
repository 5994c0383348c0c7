/*
 * Sends SNMP requests over UDP and turns the replies into an SNMPVarBindList. GET, GET-NEXT and
 * SET all funnel into request, which builds a PDU from dotted OID strings, opens a new Snmp
 * session, waits for the reply and closes the session. The callers then check the error status,
 * and toVarBindList pairs each returned OID with its value. The only state kept between calls is
 * the CommunityTarget built in the constructor.
 */
package com.evvato.duet.tools.net.snmp.api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP GET, GET-NEXT and SET requests to an agent on UDP port 161, version 0 (v1) or 1 (v2c),
 * with a community; snmp4j speaks the protocol. Each request waits for its response.
 */
public class SNMPv1CommunicationInterface
{
	public static final int SNMP_PORT = 161;

	private CommunityTarget m_Target;

	public SNMPv1CommunicationInterface(int version, InetAddress host, String community) throws SocketException
	{
		m_Target = new CommunityTarget(new UdpAddress(host, SNMP_PORT), new OctetString(community));
		m_Target.setVersion(version);
		// The timeout is in milliseconds, so with one retry a silent agent costs about 3000 ms
		// before request gives up.
		m_Target.setTimeout(1500);
		m_Target.setRetries(1);
	}

	public SNMPVarBindList getMIBEntry(String oid) throws IOException, SNMPBadValueException, SNMPGetException
	{
		return getMIBEntry(new String[] {oid});
	}

	public SNMPVarBindList getMIBEntry(String[] oids) throws IOException, SNMPBadValueException, SNMPGetException
	{
		return get(PDU.GET, oids);
	}

	public SNMPVarBindList getNextMIBEntry(String oid) throws IOException, SNMPBadValueException, SNMPGetException
	{
		return getNextMIBEntry(new String[] {oid});
	}

	public SNMPVarBindList getNextMIBEntry(String[] oids) throws IOException, SNMPBadValueException, SNMPGetException
	{
		return get(PDU.GETNEXT, oids);
	}

	public SNMPVarBindList setMIBEntry(String oid, SNMPObject value) throws IOException, SNMPBadValueException, SNMPSetException
	{
		return setMIBEntry(new String[] {oid}, new SNMPObject[] {value});
	}

	public SNMPVarBindList setMIBEntry(String[] oids, SNMPObject[] values) throws IOException, SNMPBadValueException, SNMPSetException
	{
		PDU response = request(PDU.SET, oids, values);
		if (response.getErrorStatus() != PDU.noError)
			throw new SNMPSetException(response.getErrorStatusText());
		return toVarBindList(response);
	}

	private SNMPVarBindList get(int type, String[] oids) throws IOException, SNMPBadValueException, SNMPGetException
	{
		PDU response = request(type, oids, null);
		if (response.getErrorStatus() != PDU.noError)
			throw new SNMPGetException(response.getErrorStatusText());
		// A GET can succeed overall yet mark single bindings as exception values, such as
		// noSuchObject or endOfMibView. Those bindings are raised here as SNMPGetException, naming
		// the OID.
		for (int n = 0; n < response.size(); n++)
			if (response.get(n).isException())
				throw new SNMPGetException(response.get(n).getOid() + ": " + response.get(n).getVariable());
		return toVarBindList(response);
	}

	private PDU request(int type, String[] oids, SNMPObject[] values) throws IOException, SNMPBadValueException
	{
		PDU pdu = new PDU();
		pdu.setType(type);
		for (int n = 0; n < oids.length; n++)
		{
			OID oid = (OID)new SNMPObjectIdentifier(oids[n]).toVariable();
			// For GET and GET-NEXT, values is null, so each binding carries only its OID. For SET,
			// values must line up with oids by index.
			pdu.add((values == null) ? new VariableBinding(oid) : new VariableBinding(oid, values[n].toVariable()));
		}
		// Each request gets a new transport, so no socket stays open between calls. listen must
		// run before send so that the reply can be received, and the finally block closes the
		// session even on timeout.
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		try
		{
			snmp.listen();
			ResponseEvent event = snmp.send(pdu, m_Target);
			// send waits until a response arrives or the timeout runs out. A null response means
			// the agent did not answer in time, and it is reported as a SocketException.
			if (event == null || event.getResponse() == null)
				throw new SocketException("No response from " + m_Target.getAddress());
			return event.getResponse();
		}
		finally
		{
			snmp.close();
		}
	}

	private static SNMPVarBindList toVarBindList(PDU response)
	{
		SNMPVarBindList list = new SNMPVarBindList();
		for (int n = 0; n < response.size(); n++)
		{
			SNMPSequence pair = new SNMPSequence();
			pair.addSNMPObject(new SNMPObjectIdentifier(response.get(n).getOid()));
			pair.addSNMPObject(SNMPObject.fromVariable(response.get(n).getVariable()));
			list.addSNMPObject(pair);
		}
		return list;
	}
}

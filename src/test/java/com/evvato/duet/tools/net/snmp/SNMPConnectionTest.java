/*
 * Runs SNMPConnection against a real snmp4j agent that is started once for the whole class, so
 * values set by one test stay in place for the other. The listener callbacks append text to a
 * shared Vector. await polls that Vector until an expected entry appears, then clears everything
 * heard so far, so each await also drops the other events of its step. Requests name OIDs relative
 * to MAKE, and replies come back under the full OID.
 */
package com.evvato.duet.tools.net.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.Snmp;
import org.snmp4j.agent.CommandProcessor;
import org.snmp4j.agent.DefaultMOServer;
import org.snmp4j.agent.mo.MOAccessImpl;
import org.snmp4j.agent.mo.MOScalar;
import org.snmp4j.agent.mo.snmp.CoexistenceInfo;
import org.snmp4j.agent.mo.snmp.CoexistenceInfoProvider;
import org.snmp4j.agent.security.VACM;
import org.snmp4j.mp.MPv3;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.evvato.duet.tools.net.snmp.api.SNMPObject;
import com.evvato.duet.tools.net.snmp.api.SNMPObjectIdentifier;

/** SNMPConnection against an snmp4j-agent agent on 127.0.0.1:161 (the test JVM has its own network, as root). */
public class SNMPConnectionTest implements SNMPConnectionListener {
	static final String MAKE = "1.3.6.1.4.1.9999";
	/**
	 * A Vector, so the callback thread and the polling test thread both go through synchronized
	 * methods.
	 */
	final Vector events = new Vector();

	@BeforeClass
	public static void startAgent() throws Exception {
		DefaultMOServer server = new DefaultMOServer();
		// Three objects: .1.0 is an integer and .2.0 a string, both writable, and .3.0 is a
		// read-only string.
		server.register(new MOScalar<Integer32>(new OID(MAKE + ".1.0"), MOAccessImpl.ACCESS_READ_WRITE, new Integer32(5)), null);
		server.register(new MOScalar<OctetString>(new OID(MAKE + ".2.0"), MOAccessImpl.ACCESS_READ_WRITE, new OctetString("Projector")), null);
		server.register(new MOScalar<OctetString>(new OID(MAKE + ".3.0"), MOAccessImpl.ACCESS_READ_ONLY, new OctetString("fixed")), null);
		final OctetString engine = new OctetString(MPv3.createLocalEngineID());
		CommandProcessor processor = new CommandProcessor(engine);
		processor.addMOServer(server);
		processor.setCoexistenceProvider(new CoexistenceInfoProvider() {		// the community "private", default context
			public CoexistenceInfo[] getCoexistenceInfo(OctetString community) {
				// Any other community gets null and so no access.
				return community.toString().equals("private") ? new CoexistenceInfo[] {new CoexistenceInfo(community, engine, new OctetString())} : null;
			}
			public OctetString getCommunity(OctetString name, OctetString engineID, OctetString context) { return null; }
			public boolean passesFilter(Address address, CoexistenceInfo info) { return true; }
		});
		processor.setVacm(new VACM() {
			// Every view check passes, leaving the access flags given at registration as the only
			// limit on writes.
			public int isAccessAllowed(OctetString context, OctetString name, int model, int level, int type, OID oid) { return VACM_OK; }
			public int isAccessAllowed(OctetString view, OID oid) { return VACM_OK; }
			public OctetString getViewName(OctetString context, OctetString name, int model, int level, int type) { return new OctetString("all"); }
		});
		Snmp agent = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/161")));
		agent.addCommandResponder(processor);
		agent.listen();
	}

	public void handleSocketStatus(int status) { events.add("status " + status); }
	public void handleSNMPReceive(SNMPObjectIdentifier oid, SNMPObject value) { events.add(oid + "=" + value); }

	void await(String event) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!events.contains(event)) {
			// Waits up to 10 seconds, checking every 20 ms, and the failure message lists what did
			// arrive.
			if (System.currentTimeMillis() > end) fail("no " + event + " in " + events);
			Thread.sleep(20);
		}
		// Clearing after a match keeps stale events from satisfying the next await.
		events.clear();
	}

	@Test
	public void getGetNextAndSet() throws Exception {
		SNMPConnection connection = new SNMPConnection(2, "127.0.0.1", MAKE, "private", this);
		connection.getMIBEntry("1.0");
		await(MAKE + ".1.0=5");
		connection.getMIBEntry(new String[] {"1.0", "2.0"});
		// Only .2.0 is awaited, and the clear drops whatever else has arrived by then.
		await(MAKE + ".2.0=Projector");
		connection.getNextMIBEntry("1.0");				// the value comes under the OID the agent returned
		await(MAKE + ".2.0=Projector");
		connection.setIntValue("1.0", 42);
		// The reply to a set carries the new value.
		await(MAKE + ".1.0=42");
		connection.setStringValue("2.0", "Screen");
		await(MAKE + ".2.0=Screen");
		connection.getMIBEntry("2.0");
		// A fresh get shows that the agent stored the set value.
		await(MAKE + ".2.0=Screen");
	}

	@Test
	public void failuresReachTheListener() throws Exception {
		SNMPConnection connection = new SNMPConnection(2, "127.0.0.1", MAKE, "private", this);
		// Failures reach the listener as a status code, not as a value.
		connection.getMIBEntry("9.0");					// an object the agent lacks
		await("status " + SNMPConnection.FAILED_GET);
		connection.setStringValue("3.0", "changed");		// a read-only object
		await("status " + SNMPConnection.FAILED_SET);
		// Switches the same connection to v1, where the missing object still ends in FAILED_GET.
		connection.setSNMPVersion(1);					// SNMP v1
		connection.getMIBEntry("9.0");
		await("status " + SNMPConnection.FAILED_GET);
		connection.getMIBEntry("3.0");
		await(MAKE + ".3.0=fixed");
		connection.setSNMPVersion(2);					// SNMP v2c again
		connection.getMIBEntry("3.0");
		await(MAKE + ".3.0=fixed");
		try {
			// Version 3 is refused by the constructor itself with an IllegalArgumentException.
			new SNMPConnection(3, "127.0.0.1", MAKE, "private", this);
			fail("version 3 accepted");
		} catch (IllegalArgumentException expected) {
		}
		// A host name that cannot be resolved is reported through the listener as INVALID_HOST.
		new SNMPConnection(2, "no-such-host.invalid", MAKE, "private", this);
		await("status " + SNMPConnection.INVALID_HOST);

		// a second request while the first is under way is refused; the first is answered
		connection.getMIBEntry("3.0");
		// Sent while the 3.0 get is still under way, so it is dropped without any event.
		connection.getMIBEntry("1.0");
		await(MAKE + ".3.0=fixed");
		Thread.sleep(300);
		// After the await cleared the list, 300 ms more brought nothing, so the refused request
		// produced neither a value nor a status.
		assertEquals("[]", events.toString());
	}
}

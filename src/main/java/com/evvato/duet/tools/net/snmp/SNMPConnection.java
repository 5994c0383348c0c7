/*
 * Runs SNMP get, get-next and set requests one at a time on a background thread and hands each
 * result to a listener. The host, community, version and device make OID are set through the
 * constructors, initConnection or the setters. A public request method builds a MIBMessage whose
 * OIDs are the item IDs prefixed with the device make OID. startThread then claims the busy flag
 * under a lock, stores the message in m_msg and starts a thread that runs this object's run(). run
 * opens an SNMPv1CommunicationInterface, picks the call by operation and item count, and passes
 * each returned variable binding to handleSNMPReceive; failures are reported through
 * handleSocketStatus. The busy flag is cleared at the end of run, so a new request is accepted
 * only after the previous one ends.
 */
package com.evvato.duet.tools.net.snmp;

import com.evvato.duet.tools.net.snmp.api.SNMPBadValueException;
import com.evvato.duet.tools.net.snmp.api.SNMPCounter32;
import com.evvato.duet.tools.net.snmp.api.SNMPCounter64;
import com.evvato.duet.tools.net.snmp.api.SNMPGauge32;
import com.evvato.duet.tools.net.snmp.api.SNMPGetException;
import com.evvato.duet.tools.net.snmp.api.SNMPIPAddress;
import com.evvato.duet.tools.net.snmp.api.SNMPInteger;
import com.evvato.duet.tools.net.snmp.api.SNMPNSAPAddress;
import com.evvato.duet.tools.net.snmp.api.SNMPObject;
import com.evvato.duet.tools.net.snmp.api.SNMPObjectIdentifier;
import com.evvato.duet.tools.net.snmp.api.SNMPOctetString;
import com.evvato.duet.tools.net.snmp.api.SNMPSequence;
import com.evvato.duet.tools.net.snmp.api.SNMPSetException;
import com.evvato.duet.tools.net.snmp.api.SNMPTimeTicks;
import com.evvato.duet.tools.net.snmp.api.SNMPUInteger32;
import com.evvato.duet.tools.net.snmp.api.SNMPVarBindList;
import com.evvato.duet.tools.net.snmp.api.SNMPv1CommunicationInterface;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class SNMPConnection implements Runnable
{
	/**
	 * Status codes handed to the listener's handleSocketStatus; every failure code is negative.
	 */
	public static final int CONNECTED = 1;
	public static final int TIMEOUT = -1;
	public static final int CLOSED = -2;
	public static final int INVALID_HOST = -3;
	public static final int FAILED_CONNECT = -4;
	public static final int FAILED_GET = -5;
	public static final int FAILED_SET = -6;
	public static final int UNKNOWN_ERROR = -7;
	public static final int INVALID_OID = -8;
	public static final int INFINITE = 0;


	/**
	 * Highest public version number accepted; versions are given as 1 or 2 and stored zero-based.
	 */
	private static final int MAX_VERSION = 2;

	private SNMPConnectionListener m_listener = null;
	private InetAddress m_hostAddress = null;
	private String m_community = "";
	/**
	 * Holds the zero-based version given to the communication interface. Its initial value of
	 * MAX_VERSION is what the constructors without a version pass to initConnection, which stores
	 * 1 from it.
	 */
	private int m_version = MAX_VERSION;
	/**
	 * Busy flag, set under connectLock in startThread and cleared at the end of run; public
	 * request methods also check it first so they can refuse early.
	 */
	private boolean m_bIsRunning = false;
	// debug level: above 2 prints trace output, 4 also prints stack traces
	private int nDebug = 1;

	/**
	 * Guards the test-and-set of m_bIsRunning together with the assignment of m_msg.
	 */
	private Object connectLock = new Object();

	/**
	 * Request the worker executes; it is replaced only by startThread while the connection is not
	 * busy.
	 */
	MIBMessage m_msg =  null;
	/**
	 * Prefix that createOID places before every item ID; empty prefix handling depends on
	 * getEnterpriseID.
	 */
	private SNMPObjectIdentifier m_DeviceMakeID = null;

	/**
	 * Operation codes stored in MIBMessage.nOperation and printed by operationToString.
	 */
	public static final int NONE = 0;
	public static final int OP_GET = 1;
	public static final int OP_GETNEXT = 2;
	public static final int OP_SET = 3;

	/**
	 * Data type codes; setMIBEntry accepts any code from 1 to 14, but only codes 1 to 9 can be
	 * converted from text.
	 */
	public static final int DT_INTEGER = 1;
	public static final int DT_UINTEGER32 = 2;
	public static final int DT_GAUGE = 3;
	public static final int DT_COUNTER32 = 4;
	public static final int DT_COUNTER64 = 5;
	public static final int DT_TIMETICKS = 6;
	public static final int DT_OCTETSTRING = 7;
	public static final int DT_IPADDRESS = 8;
	public static final int DT_MACADDRESS = 9;
	public static final int DT_OBJECTID = 10;
	public static final int DT_MIBTABLE = 14;


	/**
	 * Leaves the host, community, listener and device make OID unset, so they must come from
	 * initConnection or the setters.
	 */
	public SNMPConnection()
	{
		super();
	}

	public SNMPConnection(int version, InetAddress hostAddress, String deviceMakeOID, String community, SNMPConnectionListener listener)
	{
		initConnection(version, hostAddress, deviceMakeOID, community, listener);
	}


	public SNMPConnection(int version, String hostAddress, String deviceMakeOID, String community, SNMPConnectionListener listener)
	{
		initConnection(version, hostAddress, deviceMakeOID, community, listener);
	}


	/**
	 * Passes the field's initial value, so connections built this way default to version 2.
	 */
	public SNMPConnection(InetAddress hostAddress, String deviceMakeOID, String community, SNMPConnectionListener listener)
	{
		initConnection(m_version, hostAddress, deviceMakeOID, community, listener);
	}


	public SNMPConnection(String hostAddress, String deviceMakeOID, String community, SNMPConnectionListener listener)
	{
		initConnection(m_version, hostAddress, deviceMakeOID, community, listener);
	}

	/**
	 * Resolves the name with InetAddress.getByName. If it cannot be resolved, it stores the
	 * listener, reports INVALID_HOST and does not throw; every other check still throws from the
	 * InetAddress overload.
	 */
	public void initConnection(int version, String hostAddress, String deviceMakeOID, String community, SNMPConnectionListener listener)
	{
		try
		{
			initConnection(version, InetAddress.getByName(hostAddress), deviceMakeOID, community, listener);
		}
		catch (UnknownHostException e)
		{
			error("UnknownHostException - " + e.toString());
			m_listener = listener;
			if (m_listener != null)
				m_listener.handleSocketStatus(INVALID_HOST);
		}
	}


	/**
	 * All checks come before any field is assigned, so a rejected call leaves the earlier
	 * configuration in place. The null checks throw NullPointerException, not
	 * IllegalArgumentException. setEnterpriseID runs last and is the one check that stores a
	 * value, and it does so only on success. It reports INVALID_OID to the previous listener,
	 * which is still null on a first initialisation.
	 */
	public void initConnection(int version, InetAddress hostAddress, String deviceMakeOID, String community, SNMPConnectionListener listener) throws IllegalArgumentException
	{
		if (listener == null)
			throw new NullPointerException("Invalid listener");
		if (hostAddress == null)
			throw new NullPointerException("Invalid host address");
		if (community == null || community.length() == 0)
			throw new IllegalArgumentException("Invalid community");

		if (version <= 0 || version > MAX_VERSION)
			throw new IllegalArgumentException("Invalid version number; must be 1 or 2");

		if (!setEnterpriseID(deviceMakeOID))
			throw new IllegalArgumentException("Invalid device make OID");

		// For example, version 2 is stored as 1.
		m_version = version - 1;
		m_hostAddress = hostAddress;
		m_community = community;
		m_listener = listener;
	}


	/**
	 * An out-of-range version is only logged, and m_version keeps its value.
	 */
	public void setSNMPVersion(int version)
	{
		if (version > 0 && version <= MAX_VERSION)
			m_version = version - 1;
		else
			error("Invalid version number; must be 1 or 2");
	}


	/**
	 * If the name cannot be resolved, the previous address is kept and the listener, if set, gets
	 * INVALID_HOST.
	 */
	public void setHostAddress(String hostAddress)
	{
		try
		{
			setHostAddress(InetAddress.getByName(hostAddress));
		}
		catch (UnknownHostException e)
		{
			error("UnknownHostException - " + e.toString());
			if (m_listener != null)
				m_listener.handleSocketStatus(INVALID_HOST);
		}
	}


	public void setHostAddress(InetAddress hostAddress)
	{
		if (hostAddress == null)
			throw new NullPointerException("Invalid host address");

		m_hostAddress = hostAddress;
	}


	public void setCommunityAccess(String community)
	{
		if (community == null || community.length() == 0)
			throw new IllegalArgumentException("Invalid community");

		m_community = community;
	}


	/**
	 * If makeOID cannot be parsed, the constructor throws before the assignment, so the previous
	 * make OID is kept and false is returned.
	 */
	public boolean setEnterpriseID(String makeOID)
	{
		boolean bSuccess = false;

		try
		{
			m_DeviceMakeID = new SNMPObjectIdentifier(makeOID);
			if (m_DeviceMakeID != null)
				bSuccess = true;
		}
		catch (SNMPBadValueException e)
		{
			error("Invalid OID for setEnterpriseID(): " + e.toString());
			if (m_listener != null)
				m_listener.handleSocketStatus(INVALID_OID);
		}

		return bSuccess;
	}


	/**
	 * Returns an empty string when no make OID is set; createOID then uses item IDs without a
	 * prefix.
	 */
	public String getEnterpriseID()
	{
		String oid = "";
		if (m_DeviceMakeID != null)
			oid = m_DeviceMakeID.toString();

		return oid;
	}


	/**
	 * Refuses while busy and sends nothing when the OID is invalid; createOID has already logged
	 * the reason. The result arrives later, on the worker thread, through the listener.
	 */
	private void getMIBEntry(String itemID, int operation)
	{
		debug("getMIBEntry(" + itemID + ")");
		if (m_bIsRunning)
		{
			error("Connection busy");
			return;
		}

		SNMPObjectIdentifier oid = createOID(itemID);
		if (oid == null)
			return;

		MIBMessage msg = new MIBMessage();
		msg.oid = new SNMPObjectIdentifier[1];
		msg.sIdentifier = new String[1];
		msg.sIdentifier[0] = itemID;
		msg.oid[0] = oid;
		msg.nOperation = operation;
		msg.nOIDCount = 1;

		startThread(msg);
	}


	public void getMIBEntry(String itemID)
	{
		getMIBEntry(itemID, OP_GET);
	}


	public void getNextMIBEntry(String itemID)
	{
		getMIBEntry(itemID, OP_GETNEXT);
	}


	/**
	 * An empty array, or any item that fails to parse, makes createOID return null, so the whole
	 * request is dropped.
	 */
	private void getMIBEntry(String[] itemIDs, int operation)
	{
		debug("getMIBEntry(" + itemIDs + ")");
		if (m_bIsRunning)
		{
			error("Connection busy");
			return;
		}

		SNMPObjectIdentifier[] oids = createOID(itemIDs);
		if (oids == null || itemIDs == null)
			return;

		if (oids.length != itemIDs.length)
		{
			error("One or more OIDs is not valid");
			return;
		}

		MIBMessage msg = new MIBMessage();
		msg.sIdentifier = itemIDs;
		msg.oid = oids;
		msg.nOperation = operation;
		msg.nOIDCount = oids.length;

		startThread(msg);
	}


	public void getMIBEntry(String[] itemIDs)
	{
		getMIBEntry(itemIDs, OP_GET);
	}


	public void getNextMIBEntry(String[] itemIDs)
	{
		getMIBEntry(itemIDs, OP_GETNEXT);
	}


	/**
	 * dataType only has to fall between 1 and 14. It is stored for the message's diagnostic text,
	 * and run never uses it to convert newValue.
	 */
	public void setMIBEntry(String itemID, SNMPObject newValue, int dataType)
	{
		debug("setMIBEntry(" + itemID + "," + newValue.toString() + "," + dataTypeToString(dataType) + ")");
		if (m_bIsRunning)
		{
			error("Connection busy");
			return;
		}

		if (dataType <= 0 || dataType > 14)
		{
			error("Invalid return type");
			return;
		}

		SNMPObjectIdentifier oid = createOID(itemID);
		if (oid == null)
			return;

		MIBMessage msg = new MIBMessage();
		msg.oid = new SNMPObjectIdentifier[1];
		msg.sIdentifier = new String[1];
		msg.value = new SNMPObject[1];
		msg.sIdentifier[0] = itemID;
		msg.oid[0] = oid;
		msg.value[0] = newValue;
		msg.nOperation = OP_SET;
		msg.nDataType = dataType;
		msg.nOIDCount = 1;

		startThread(msg);
	}


	/**
	 * Converts the text according to dataType. For example, "42" with DT_GAUGE becomes
	 * setGuageValue(itemID, 42L) and so an SNMPGauge32. Numeric parse failures are caught and
	 * logged. DT_OBJECTID, DT_MIBTABLE and unknown codes fall to the default case and send
	 * nothing.
	 */
	public void setMIBEntry(String itemID, String value, int dataType)
	{
		try
		{
			switch (dataType)
			{
				case DT_INTEGER:
					setIntValue(itemID, Long.parseLong(value));
					break;

				case DT_UINTEGER32:
					setUIntValue(itemID, Long.parseLong(value));
					break;

				case DT_GAUGE:
					setGuageValue(itemID, Long.parseLong(value));
					break;

				case DT_COUNTER32:
					setCounterValue(itemID, Long.parseLong(value));
					break;

				case DT_COUNTER64:
					setCounter64Value(itemID, Long.parseLong(value));
					break;

				case DT_TIMETICKS:
					setTimeTicksValue(itemID, Long.parseLong(value));
					break;

				case DT_OCTETSTRING:
					setStringValue(itemID, value);
					break;

				case DT_IPADDRESS:
					setIPAddressValue(itemID, value);
					break;

				case DT_MACADDRESS:
					setMACAddressValue(itemID, value);
					break;

				default:
					break;
			}
		}
		catch (Exception e)
		{
			error("Exception in setMIBEntry(String itemID, String value, int dataType): " + e.toString());
			if (getDebugState() == 4)
				e.printStackTrace();
		}
	}


	/**
	 * The int and long overloads both wrap the value as an SNMPInteger.
	 */
	public void setIntValue(String itemID, int value)
	{
		setMIBEntry(itemID, new SNMPInteger(value), DT_INTEGER);
	}


	public void setIntValue(String itemID, long value)
	{
		setMIBEntry(itemID, new SNMPInteger(value), DT_INTEGER);
	}


	public void setUIntValue(String itemID, long value)
	{
		setMIBEntry(itemID, new SNMPUInteger32(value), DT_UINTEGER32);
	}


	public void setGuageValue(String itemID, long value)
	{
		setMIBEntry(itemID, new SNMPGauge32(value), DT_GAUGE);
	}


	public void setCounterValue(String itemID, long value)
	{
		setMIBEntry(itemID, new SNMPCounter32(value), DT_COUNTER32);
	}


	public void setCounter64Value(String itemID, long value)
	{
		setMIBEntry(itemID, new SNMPCounter64(value), DT_COUNTER64);
	}


	public void setTimeTicksValue(String itemID, long value)
	{
		setMIBEntry(itemID, new SNMPTimeTicks(value), DT_TIMETICKS);
	}


	public void setStringValue(String itemID, String value)
	{
		setMIBEntry(itemID, new SNMPOctetString(value), DT_OCTETSTRING);
	}


	/**
	 * Text that is not a valid IP address is only logged; no request is sent and the listener is
	 * not told.
	 */
	public void setIPAddressValue(String itemID, String value)
	{
		try
		{
			setMIBEntry(itemID, new SNMPIPAddress(value), DT_IPADDRESS);
		}
		catch (SNMPBadValueException e)
		{
			error("Invalid IP address");
		}
	}


	/**
	 * The MAC text is wrapped as an SNMPNSAPAddress; text that cannot be parsed is only logged.
	 */
	public void setMACAddressValue(String itemID, String value)
	{
		try
		{
			setMIBEntry(itemID, new SNMPNSAPAddress(value), DT_MACADDRESS);
		}
		catch (SNMPBadValueException e)
		{
			error("Invalid MAC address");
		}
	}


	/**
	 * Every value is recorded with the one dataType, and itemIDs and newValues must have the same
	 * length or nothing is sent.
	 */
	public void setMIBEntry(String[] itemIDs, SNMPObject[] newValues, int dataType)
	{
		debug("setMIBEntry(" + itemIDs + "," + newValues + "," + dataTypeToString(dataType) + ")");
		if (m_bIsRunning)
		{
			error("Connection busy");
			return;
		}

		if (dataType <= 0 || dataType > 14)
		{
			error("Invalid return type");
			return;
		}

		SNMPObjectIdentifier[] oids = createOID(itemIDs);
		if (oids == null || itemIDs == null || newValues == null)
			return;

		if (oids.length != itemIDs.length || newValues.length != itemIDs.length)
		{
			error("One or more OIDs is not valid");
			return;
		}

		MIBMessage msg = new MIBMessage();
		msg.sIdentifier = itemIDs;
		msg.oid = oids;
		msg.value = newValues;
		msg.nOperation = OP_SET;
		msg.nDataType = dataType;
		msg.nOIDCount = oids.length;

		startThread(msg);
	}


	/**
	 * Returns the parsed OID's textual form, or an empty string if it cannot be parsed. Unlike
	 * setEnterpriseID, it neither stores the result nor tells the listener.
	 */
	public String validateOID(String oid)
	{
		String newOID = "";

		try
		{
			SNMPObjectIdentifier temp = new SNMPObjectIdentifier(oid);
			if (temp != null)
				newOID = temp.toString();
		}
		catch (SNMPBadValueException e)
		{
			error("Invalid OID: " + e.toString());
		}

		return newOID;
	}


	public static String oidToString(SNMPObjectIdentifier oid)
	{
		if (oid != null)
			return oid.toString();
		else
			return "";
	}


	/**
	 * Returns null for an empty array; a null element becomes an empty string.
	 */
	public static String[] oidToString(SNMPObjectIdentifier[] oids)
	{
		String[] items = null;

		if (oids.length > 0)
		{
			items = new String[oids.length];
			for (int i = 0; i < oids.length; i++)
				items[i] = oidToString(oids[i]);

			return items;
		}

		return items;
	}


	private SNMPObjectIdentifier createOID(String itemID)
	{
		SNMPObjectIdentifier oid = null;
		String make = getEnterpriseID();

		try
		{
			if (make.length() > 0)
				oid = new SNMPObjectIdentifier(make + "." + itemID);
			else
				oid = new SNMPObjectIdentifier(itemID);
		}
		catch (SNMPBadValueException e)
		{
			error("Invalid OID - " + e.toString());
		}

		return oid;
	}


	/**
	 * All or nothing: one bad item makes the whole result null.
	 */
	private SNMPObjectIdentifier[] createOID(String[] itemIDs)
	{
		SNMPObjectIdentifier[] oids = null;

		if (itemIDs.length > 0)
		{
			oids = new SNMPObjectIdentifier[itemIDs.length];
			for (int i = 0; i < itemIDs.length; i++)
			{
				oids[i] = createOID(itemIDs[i]);
				if (oids[i] == null)
					return null;		// an invalid identifier fails the whole list
			}

			return oids;
		}

		return oids;
	}


	/**
	 * Only logs; each request builds its own communication interface in run.
	 */
	public void dispose()
	{
		debug("dispose()");
	}


	/**
	 * True from the moment startThread accepts a request until its run finishes.
	 */
	public boolean isBusy()
	{
		return m_bIsRunning;
	}


	protected void finalize() throws Throwable
	{
		dispose();
	}

	/**
	 * The test and claim happen together under the lock, so two callers that both passed the early
	 * unlocked check cannot both start a worker. The thread is started outside the lock.
	 */
	private void startThread(MIBMessage msg)
	{
		synchronized (connectLock)
		{
			// busy from here: a second request made before the worker runs is refused
			if (m_bIsRunning)
			{
				error("Connection busy");
				return;
			}
			m_bIsRunning = true;
			m_msg = msg;
		}

		// The thread's target is this object, so the worker executes this class's run().
		RetrieveThread retrievalThread = new RetrieveThread(this, this);
		retrievalThread.start();
	}

	/**
	 * Reads m_msg and the configuration without the lock. Thread.start makes the values written
	 * before it visible to this worker.
	 */
	public void run()
	{
		// the request that started this worker has marked the connection busy
		try
		{

			// Built fresh for each request from the version, host and community current at this
			// moment.
			SNMPv1CommunicationInterface connection = new SNMPv1CommunicationInterface(m_version, m_hostAddress, m_community);
			if (m_msg != null)
			{
				SNMPVarBindList newVars = null;
				// A single item is sent by its OID text directly; several items are sent as a
				// string array, after checking that the conversion produced one string per item.
				if (m_msg.nOIDCount == 1)
				{
					if (m_msg.oid[0] != null)
					{
						if (m_msg.nOperation == OP_GET)
						{
							debug("get MIB for " + m_msg);
							newVars = connection.getMIBEntry(m_msg.oid[0].toString());
						}
						else if (m_msg.nOperation == OP_GETNEXT)
						{
							debug("get next MIB for " + m_msg);
							newVars = connection.getNextMIBEntry(m_msg.oid[0].toString());
						}
						else if (m_msg.nOperation == OP_SET)
						{
							debug("set MIB for " + m_msg);
							newVars = connection.setMIBEntry(m_msg.oid[0].toString(), m_msg.value[0]);
						}
					}
				}
				else if (m_msg.nOIDCount > 1 && m_msg.sIdentifier != null)
				{
					String[] oids = oidToString(m_msg.oid);
					if (oids.length == m_msg.nOIDCount)
					{
						if (m_msg.nOperation == OP_GET)
						{
							debug("get MIB for " + m_msg);
							newVars = connection.getMIBEntry(oids);
						}
						else if (m_msg.nOperation == OP_GETNEXT)
						{
							debug("get next MIB for " + m_msg);
							newVars = connection.getNextMIBEntry(oids);
						}

						if (m_msg.nOperation == OP_SET)
						{
							debug("set MIB for " + m_msg);
							newVars = connection.setMIBEntry(oids, m_msg.value);
						}
					}
				}

				// A null result, from an unknown operation or a missing OID, reaches neither
				// handleSNMPReceive nor handleSocketStatus.
				if (newVars != null)
				{
					debug("response = " + newVars);
					handleResponse(m_msg, newVars);
				}
			}
		}
		catch (SocketException e)
		{
			// Each exception type maps to its own status code, and stack traces print only at
			// debug level 4.
			error("SNMP: SocketException - " + e.toString());
			debug(m_msg.toString());
			if (getDebugState() == 4)
				e.printStackTrace();

			if (m_listener != null)
				m_listener.handleSocketStatus(FAILED_CONNECT);
		}
		catch (SNMPGetException e)
		{
			error("SNMP: failed to get data - " + e.toString());
			debug(m_msg.toString());
			if (getDebugState() == 4)
				e.printStackTrace();

			if (m_listener != null)
				m_listener.handleSocketStatus(FAILED_GET);
		}
		catch (SNMPSetException e)
		{
			error("SNMP: failed to set data - " + e.toString());
			debug(m_msg.toString());
			if (getDebugState() == 4)
				e.printStackTrace();

			if (m_listener != null)
				m_listener.handleSocketStatus(FAILED_SET);
		}
		catch (SNMPBadValueException e)
		{
			error("Invalid OID: " + e.toString());
			debug(m_msg.toString());
			if (getDebugState() == 4)
				e.printStackTrace();

			if (m_listener != null)
				m_listener.handleSocketStatus(INVALID_OID);
		}
		catch (Exception e)
		{
			error("run: failed - " + e.toString());
			debug(m_msg.toString());
			if (getDebugState() == 4)
				e.printStackTrace();

			if (m_listener != null)
				m_listener.handleSocketStatus(UNKNOWN_ERROR);
		}

		// Every Exception is caught above, so this line runs after each of those outcomes. It
		// frees the connection for the next request without taking the lock.
		m_bIsRunning = false;
	}


	/**
	 * Each list element is cast to an SNMPSequence. A failed cast is caught here and stops the
	 * remaining elements.
	 */
	private void handleResponse(MIBMessage msg, SNMPVarBindList response)
	{
		try
		{
			if (msg == null)
			{
				error("Invalid message handler");
				return;
			}

			if (response == null || response.size() <= 0)
			{
				error("Invalid response");
				return;
			}

			for (int i = 0; i < response.size(); i++)
				handleResponse(msg, (SNMPSequence) response.getSNMPObjectAt(i), i);
		}
		catch (Exception e)
		{
			error("Exception in handleResponse(MIBMessage, SNMPVarBindList): " + e.toString());
			debug(msg.toString());
			if (getDebugState() == 4)
				e.printStackTrace();
		}
	}


	/**
	 * Expects a two-element pair of OID and value. Any mismatch is logged, and that binding is
	 * skipped without telling the listener.
	 */
	private void handleResponse(MIBMessage msg, SNMPSequence pair, int position)
	{
		try
		{
			if (pair == null || pair.size() != 2)
			{
				error("Invalid response sequence");
				return;
			}

			SNMPObjectIdentifier snmpOID = (SNMPObjectIdentifier) pair.getSNMPObjectAt(0);
			if (snmpOID == null)
			{
				error("Missing response identifier");
				return;
			}

			// a GET-NEXT reply carries the next OID: it answers the request at its position
			int index = (msg.nOperation == OP_GETNEXT) ? position : msg.indexOf(snmpOID);
			// indexOf returns Integer.MIN_VALUE when no requested OID matches, which this negative
			// check catches.
			if (index < 0)
			{
				error("Response does not match message");
				return;
			}

			SNMPObject snmpValue = (SNMPObject) pair.getSNMPObjectAt(1);
			if (snmpValue == null)
			{
				error("Missing response value");
				return;
			}

			if (msg.sIdentifier == null || msg.sIdentifier[index] == null)
			{
				error("Invalid message identifier");
				return;
			}

			// Called on the worker thread with the OID the agent returned; for GET-NEXT this is
			// the next OID, not the one requested.
			m_listener.handleSNMPReceive(snmpOID, snmpValue);
		}
		catch (Exception e)
		{
			error("Exception in handleResponse(MIBMessage, SNMPSequence): " + e.toString());
			debug(msg.toString());
			if (getDebugState() == 4)
				e.printStackTrace();
		}
	}


	/**
	 * Prints only when the debug level is above 2.
	 */
	private void debug(String str)
	{
		if (nDebug > 2)
	    	System.out.println("SNMPConnection: " + str);
	}


	private void error(String str)
	{
		System.out.println("ERROR - SNMPConnection: " + str);
	}


	/**
	 * true selects level 4, which also prints stack traces; false selects level 1, which prints
	 * errors only.
	 */
	public void setDebug(boolean bState)
	{
		if (bState)
			nDebug = 4;
		else
			nDebug = 1;
	}


    /**
     * Any level is accepted; for example, 3 prints trace output without stack traces.
     */
    public void setDebugState(int nState)
    {
        nDebug = nState;
    }


    public int getDebugState()
    {
        return nDebug;
    }


	/**
	 * Parallel arrays indexed by item position, with nOIDCount holding their length. value is
	 * filled only for SET requests.
	 */
	private class MIBMessage
	{
		public String[] sIdentifier = null;
		public SNMPObjectIdentifier[] oid = null;
		public SNMPObject[] value = null;
		public int nOIDCount = 0;
		public int nOperation = NONE;
		public int nDataType = NONE;

		public MIBMessage()
		{
		}


		/**
		 * Compares with equals and returns the first match, or Integer.MIN_VALUE when none matches
		 * or there are no OIDs.
		 */
		public int indexOf(SNMPObjectIdentifier OID)
		{
			int index = Integer.MIN_VALUE;

			if (oid == null)
				return index;

			for (int i = 0; i < oid.length; i++)
				if (oid[i] != null && oid[i].equals(OID))
				{
					index = i;
					break;
				}

			return index;
		}


		/**
		 * Writes a header line and one line per item, then removes the last newline. A one-item
		 * GET prints two lines; with zero items, the header's own newline is the one removed.
		 */
		public String toString()
		{
			StringBuffer msg = new StringBuffer();
			msg.append("OPERATION: [" + operationToString(nOperation) + "]; DATA TYPE: [" + dataTypeToString(nDataType) + "]; ITEM COUNT: [" + nOIDCount + "]\n");
			for (int i = 0; i < nOIDCount; i++)
			{
				msg.append("ITEM[" + i + "] NAME: [");
				if (sIdentifier != null && sIdentifier[i] != null)
					msg.append(sIdentifier[i]);
				else
					msg.append("null");

				msg.append("]; OID: [");
				if (oid != null && oid[i] != null)
					msg.append(oid[i]);
				else
					msg.append("null");

				msg.append("]; VALUE: [");
				if (value != null && value[i] != null)
					msg.append(value[i]);
				else
					msg.append("null");

				msg.append("]\n");
			}

			int index = msg.toString().lastIndexOf('\n');
			msg.deleteCharAt(index);

			return msg.toString();
		}
	}


	/**
	 * A thread that runs the given Runnable and keeps a reference to the connection that started
	 * it.
	 */
	private static class RetrieveThread extends Thread
	{
		final SNMPConnection owner;

		public RetrieveThread(SNMPConnection connection , Runnable target)
		{
			super(target);
			owner = connection;
		}
	}


	/**
	 * Unknown codes, NONE among them, map to "UNKNOWN".
	 */
	public static String operationToString(int oper)
	{
		String str = "";

		switch (oper)
		{
			case (OP_GET):
				str = "GET";
				break;

			case (OP_GETNEXT):
				str = "GET NEXT";
				break;

			case (OP_SET):
				str = "SET";
				break;

			default:
				str = "UNKNOWN";
		}

		return str;
	}


	/**
	 * Codes without a name here, such as 11 to 13 and NONE, map to "UNKNOWN".
	 */
	public static String dataTypeToString(int dataType)
	{
		String str = "";

		switch (dataType)
		{
			case (DT_INTEGER):
				str = "INTEGER";
				break;

			case (DT_UINTEGER32):
				str = "UINTEGER32";
				break;

			case (DT_GAUGE):
				str = "GAUGE";
				break;

			case (DT_COUNTER32):
				str = "COUNTER32";
				break;

			case (DT_COUNTER64):
				str = "COUNTER64";
				break;

			case (DT_TIMETICKS):
				str = "TIMETICKS";
				break;

			case (DT_OCTETSTRING):
				str = "OCTETSTRING";
				break;

			case (DT_IPADDRESS):
				str = "IPADDRESS";
				break;

			case (DT_MACADDRESS):
				str = "MACADDRESS";
				break;

			case (DT_OBJECTID):
				str = "OBJECTID";
				break;

			case (DT_MIBTABLE):
				str = "MIBTABLE";
				break;

			default:
				str = "UNKNOWN";
		}

		return str;
	}


	/**
	 * Case-insensitive inverse of dataTypeToString. Unknown text, "UNKNOWN" among it, returns
	 * Integer.MIN_VALUE, which fails setMIBEntry's range check.
	 */
	public static int stringToDataType(String str)
	{
		int dataType = Integer.MIN_VALUE;

		if (str.equalsIgnoreCase("INTEGER"))
			dataType = DT_INTEGER;
		else if (str.equalsIgnoreCase("UINTEGER32"))
			dataType = DT_UINTEGER32;
		else if (str.equalsIgnoreCase("GAUGE"))
			dataType = DT_GAUGE;
		else if (str.equalsIgnoreCase("COUNTER32"))
			dataType = DT_COUNTER32;
		else if (str.equalsIgnoreCase("COUNTER64"))
			dataType = DT_COUNTER64;
		else if (str.equalsIgnoreCase("TIMETICKS"))
			dataType = DT_TIMETICKS;
		else if (str.equalsIgnoreCase("OCTETSTRING"))
			dataType = DT_OCTETSTRING;
		else if (str.equalsIgnoreCase("IPADDRESS"))
			dataType = DT_IPADDRESS;
		else if (str.equalsIgnoreCase("MACADDRESS"))
			dataType = DT_MACADDRESS;
		else if (str.equalsIgnoreCase("OBJECTID"))
			dataType = DT_OBJECTID;
		else if (str.equalsIgnoreCase("MIBTABLE"))
			dataType = DT_MIBTABLE;

		return dataType;
	}


}

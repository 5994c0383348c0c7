package com.evvato.duet.tools.net.snmp;

import com.evvato.duet.tools.net.snmp.api.SNMPObject;
import com.evvato.duet.tools.net.snmp.api.SNMPObjectIdentifier;

/**
 * Hears an SNMPConnection: the status of its requests (its status codes) and each value received.
 */
public interface SNMPConnectionListener
{
	public void handleSocketStatus(int status);
	/**
	 * Called once for each value received, with the OID it belongs to.
	 */
	public void handleSNMPReceive(SNMPObjectIdentifier oid, SNMPObject value);
}

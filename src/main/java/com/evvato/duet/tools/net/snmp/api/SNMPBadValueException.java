package com.evvato.duet.tools.net.snmp.api;

/**
 * Thrown by the SNMP api: a value or OID that is not valid.
 */
public class SNMPBadValueException extends Exception
{
	/**
	 * Carries only a message; no cause is chained.
	 */
	public SNMPBadValueException(String message)
	{
		super(message);
	}
}

package com.evvato.duet.tools.net.snmp.api;

/**
 * Thrown by the SNMP api: the agent refused a SET request, or has no such object.
 */
public class SNMPSetException extends Exception
{
	/**
	 * Carries only a message; no cause or error status is kept.
	 */
	public SNMPSetException(String message)
	{
		super(message);
	}
}

package com.evvato.duet.tools.net.snmp.api;

/**
 * Thrown by the SNMP api: the agent refused a GET request, or has no such object.
 */
public class SNMPGetException extends Exception
{
	/**
	 * Carries only a message; no cause or error status is kept.
	 */
	public SNMPGetException(String message)
	{
		super(message);
	}
}

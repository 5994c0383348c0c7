package com.evvato.duet.tools.net.snmp.api;

/** The variable bindings of a response: SNMPSequence pairs of (SNMPObjectIdentifier, SNMPObject). */
public class SNMPVarBindList extends SNMPSequence
{
}

package com.draravo.lib.ipcommunications;

import junit.framework.TestCase;

public class SUDXPacketTests extends TestCase  
{

	/**
	 * Test method for {@link com.draravo.lib.ipcommunications.SolutionUnitDataExchange.SUDXPacket#SUDXPacket(java.lang.String, int)}.
	 */
	public void testSUDXPacketStringInt() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link com.draravo.lib.ipcommunications.SolutionUnitDataExchange.SUDXPacket#SUDXPacket(java.lang.String)}.
	 */
	public void testSUDXPacket() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link com.draravo.lib.ipcommunications.SolutionUnitDataExchange.SUDXPacket#ParseBuffer(java.lang.StringBuffer)}.
	 */
	public void testParseBuffer() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link com.draravo.lib.ipcommunications.SolutionUnitDataExchange.SUDXPacket#AppendParam(java.lang.String)}.
	 */
	public void testAppendParamString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link com.draravo.lib.ipcommunications.SolutionUnitDataExchange.SUDXPacket#AppendParam(int)}.
	 */
	public void testAppendParamInt() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link com.draravo.lib.ipcommunications.SolutionUnitDataExchange.SUDXPacket#getTXPacketString()}.
	 */
	public void testGetTXPacketString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link com.draravo.lib.ipcommunications.SolutionUnitDataExchange.SUDXPacket#getCommandAt(int)}.
	 */
	public void testGetCommandAt() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link com.draravo.lib.ipcommunications.SolutionUnitDataExchange.SUDXPacket#ParameterAt_String(int)}.
	 */
	public void testParameterAt_String() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link com.draravo.lib.ipcommunications.SolutionUnitDataExchange.SUDXPacket#ParameterAt_Int(int)}.
	 */
	public void testParameterAt_Int() {
		fail("Not yet implemented");
	}
}

package com.draravo.lib.ipcommunications.tests;

import com.draravo.lib.ipcommunications.SolutionUnitDataExchange;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

/**
 * SUDXPacketTests tests the packet handling in the SUDX support classes.
 */
public class SUDXPacketTests extends TestCase {

	/**
	 * testCommand_Short tests a single token command string.
	 */
	public void testCommand_Short (){
		String command = "X";
		SolutionUnitDataExchange.SUDXPacket sudx = new SolutionUnitDataExchange.SUDXPacket();
		sudx.ParseCommand(command);
		assertEquals(1, sudx.getCmdTokenCount());
		assertEquals("X", sudx.getCommandAt(0));

		// Operation 0 means no GET, SET or SEND suffix.
		assertEquals(sudx.getOperation(), 0);
	}

	/**
	 * testCommand_OP_None tests a multi token string resolves properly to OP of None.
	 */
	public void testCommand_OP_None (){
		String command = "My.Simple.Command";
		SolutionUnitDataExchange.SUDXPacket sudx = new SolutionUnitDataExchange.SUDXPacket();
		sudx.ParseCommand(command);
		// Tokens are split on '.', with the first token at index 0.
		assertEquals(3, sudx.getCmdTokenCount());
		assertEquals("My", sudx.getCommandAt(0));
		assertEquals("Simple", sudx.getCommandAt(1));
		assertEquals("Command", sudx.getCommandAt(2));

		assertEquals(sudx.getOperation(), 0);
	}

	/**
	 * tsetCommand_OP_GET tests a multi token string resolves properly to OP of GET.
	 */
	public void tsetCommand_OP_GET (){
		String command = "My.Simple.Command.GET";
		SolutionUnitDataExchange.SUDXPacket sudx = new SolutionUnitDataExchange.SUDXPacket();
		sudx.ParseCommand(command);
		// The trailing GET is taken as the operation, not as a token, so three tokens remain.
		assertEquals(3, sudx.getCmdTokenCount());
		assertEquals("My", sudx.getCommandAt(0));
		assertEquals("Simple", sudx.getCommandAt(1));
		assertEquals("Command", sudx.getCommandAt(2));

		// GET is operation 1.
		assertEquals(sudx.getOperation(), 1);
	}

	/**
	 * testCommand_OP_SET tests a multi token string resolves properly to OP of SET.
	 */
	public void testCommand_OP_SET (){
		String command = "My.Simple.Command.SET";
		SolutionUnitDataExchange.SUDXPacket sudx = new SolutionUnitDataExchange.SUDXPacket();
		sudx.ParseCommand(command);
		assertEquals(3, sudx.getCmdTokenCount());
		assertEquals("My", sudx.getCommandAt(0));
		assertEquals("Simple", sudx.getCommandAt(1));
		assertEquals("Command", sudx.getCommandAt(2));

		// SET is operation 2.
		assertEquals(sudx.getOperation(), 2);
	}

	/**
	 * testCommand_OP_SEND tests a multi token string resolves properly to OP of SEND.
	 */
	public void testCommand_OP_SEND (){
		String command = "My.Simple.Command.SEND";
		SolutionUnitDataExchange.SUDXPacket sudx = new SolutionUnitDataExchange.SUDXPacket();
		sudx.ParseCommand(command);
		assertEquals(3, sudx.getCmdTokenCount());
		assertEquals("My", sudx.getCommandAt(0));
		assertEquals("Simple", sudx.getCommandAt(1));
		assertEquals("Command", sudx.getCommandAt(2));

		// SEND is operation 3.
		assertEquals(sudx.getOperation(), 3);
	}

	/**
	 * tsetParameters_None tests an empty parameter string resolves properly.
	 */
	public void tsetParameters_None (){
		String parameters = "";
		SolutionUnitDataExchange.SUDXPacket sudx = new SolutionUnitDataExchange.SUDXPacket();
		sudx.ParseParams(parameters);
		// An empty string gives no parameters, not one empty parameter.
		assertEquals(0, sudx.getParameterCount());
	}

	/**
	 * testParameters_1 tests a parameter string with one parameter resolves properly.
	 */
	public void testParameters_1 (){
		String parameters = "ParameterOne";
		SolutionUnitDataExchange.SUDXPacket sudx = new SolutionUnitDataExchange.SUDXPacket();
		sudx.ParseParams(parameters);
		assertEquals(1, sudx.getParameterCount());
		assertEquals(parameters, sudx.ParameterAt_String(0));
	}

	/**
	 * testParameters_2 tests a parameter string with two parameters resolves properly.
	 */
	public void testParameters_2 (){
		// Parameters are split on '|'.
		String parameters = "ParameterOne|ParameterTwo";
		SolutionUnitDataExchange.SUDXPacket sudx = new SolutionUnitDataExchange.SUDXPacket();
		sudx.ParseParams(parameters);
		assertEquals(2, sudx.getParameterCount());
		assertEquals("ParameterOne", sudx.ParameterAt_String(0));
		assertEquals("ParameterTwo", sudx.ParameterAt_String(1));
	}

	/**
	 * testParameters_3 tests a parameter string with three parameters resolves properly.
	 */
	public void testParameters_3 (){
		String parameters = "ParameterOne|ParameterTwo|ParameterThree";
		SolutionUnitDataExchange.SUDXPacket sudx = new SolutionUnitDataExchange.SUDXPacket();
		sudx.ParseParams(parameters);
		assertEquals(3, sudx.getParameterCount());
		assertEquals("ParameterOne", sudx.ParameterAt_String(0));
		assertEquals("ParameterTwo", sudx.ParameterAt_String(1));
		assertEquals("ParameterThree", sudx.ParameterAt_String(2));
	}

	/**
	 * testParameters_EmptyParameter tests a parameter string with 4 parameters and 2 of the parameters
	 * being empty resolves properly.
	 */
	public void testParameters_EmptyParameter (){
		// Empty fields are kept, the trailing one too: four parameters, two of them empty.
		String parameters = "ParameterOne||ParameterThree|";
		SolutionUnitDataExchange.SUDXPacket sudx = new SolutionUnitDataExchange.SUDXPacket();
		sudx.ParseParams(parameters);
		assertEquals(4, sudx.getParameterCount());
		assertEquals("ParameterOne", sudx.ParameterAt_String(0));
		assertEquals("", sudx.ParameterAt_String(1));
		assertEquals("ParameterThree", sudx.ParameterAt_String(2));
		assertEquals("", sudx.ParameterAt_String(3));
	}

	/**
	 * testPacketParse_Simple tests that a command and some parameters resolve properly.
	 */
	public void testPacketParse_Simple (){
		// ':' separates the command from its parameters; ParseSUDX needs no '\r'.
		String packet = "Command:Parameters";
		SolutionUnitDataExchange.SUDXPacket sudx = new SolutionUnitDataExchange.SUDXPacket();
		boolean res = sudx.ParseSUDX(packet);
		assertEquals(true, res);
		assertEquals(1, sudx.getCmdTokenCount());
		assertEquals(1, sudx.getParameterCount());
		assertEquals("Command", sudx.getCommand());
		// getParamsRaw gives the text after ':' unsplit.
		assertEquals("Parameters", sudx.getParamsRaw());
		assertEquals("Command", sudx.getCommandAt(0));
		assertEquals("Parameters", sudx.ParameterAt_String(0));

		// check the Ops.
		assertEquals(sudx.getOperation(), 0);
	}

	/**
	 * testBufferParse_Simple tests sequential packets and how they are parsed from a string buffer.
	 */
	public void testBufferParse_Simple (){
		// Each packet ends with '\r'.
		StringBuffer buffer = new StringBuffer("Command0:Parameters0\rCommand1:Parameters1\r");
		SolutionUnitDataExchange.SUDXPacket sudx = new SolutionUnitDataExchange.SUDXPacket();
		try {
			// ParseBuffer takes the first complete packet off the front of the buffer and parses
			// it.
			boolean res = sudx.ParseBuffer(buffer);

			assertEquals(true, res);
			assertEquals(1, sudx.getCmdTokenCount());
			assertEquals(1, sudx.getParameterCount());
			assertEquals("Command0", sudx.getCommand());
			assertEquals("Parameters0", sudx.getParamsRaw());
			assertEquals("Command0", sudx.getCommandAt(0));
			assertEquals("Parameters0", sudx.ParameterAt_String(0));

			// check the Ops.
			assertEquals(sudx.getOperation(), 0);

			// values is removed from buffer
			assertEquals("Command1:Parameters1\r", buffer.toString());

			// check that getting the second packet works
			res = sudx.ParseBuffer(buffer);
			assertEquals(true, res);

			// make sure that further parsing does nothing.
			res = sudx.ParseBuffer(buffer);
			// Once the buffer is empty there is no packet, so the result is false.
			assertEquals(false, res);
		}
		catch(SolutionUnitDataExchange.NotInCreateModeException e) {
			throw new AssertionFailedError("SUDXPacket threw NotInCreateModeException.");
		}
	}


	/**
	 * testBufferParse_Partials tests sequential packets and how they are parsed from a string buffer
	 * when the packets arrive in partial packets.
	 */
	public void testBufferParse_Partials (){
		StringBuffer buffer = new StringBuffer();
		SolutionUnitDataExchange.SUDXPacket sudx = new SolutionUnitDataExchange.SUDXPacket();
		try{
			// An empty buffer gives false and no exception.
			boolean res = sudx.ParseBuffer(buffer);
			assertEquals(false, res);

			// append a partial packet to the buffer.
			buffer.append("Command:Paramete");
			// A packet without its '\r' is not parsed and stays in the buffer.
			res = sudx.ParseBuffer(buffer);
			assertEquals(false, res);

			// append the rest of the packet.
			buffer.append("rs\r");
			// Once '\r' arrives, the whole packet parses.
			res = sudx.ParseBuffer(buffer);
			assertEquals(true, res);

			// append a complete packet and a partial packet.
			buffer.append("Command0:Parameters0\rCommand1:Param");
			// Only the complete packet is taken; the partial one stays for a later call.
			res = sudx.ParseBuffer(buffer);
			assertEquals(true, res);
			assertEquals("Command0", sudx.getCommandAt(0));
			assertEquals("Parameters0", sudx.ParameterAt_String(0));
			assertEquals("Command1:Param", buffer.toString());
		}
		catch(SolutionUnitDataExchange.NotInCreateModeException e) {
			throw new AssertionFailedError("SUDXPacket threw NotInCreateModeException.");
		}
	}

	/**
	 * testPacketAssemply tests the assembly of a packet and its transmit string.
	 */
	public void testPacketAssemply(){
		// Built in create mode with operation 1, so ".GET" is added to the command.
		SolutionUnitDataExchange.SUDXPacket sudx =
			new SolutionUnitDataExchange.SUDXPacket("My.Simple.Command", 1);

		try{
			sudx.AppendParam("Parameter0");
			sudx.AppendParam("Parameter1");
			sudx.AppendParam("Parameter2");
			// Parameters are joined by '|', with ':' before them and '\r' after.
			assertEquals("My.Simple.Command.GET:Parameter0|Parameter1|Parameter2\r", sudx.getTXPacketString());
		}
		catch(SolutionUnitDataExchange.NotInCreateModeException e) {
			throw new AssertionFailedError("SUDXPacket threw NotInCreateModeException.");
		}
	}

	/**
	 * testPacketEscaping tests escaping parameters
	 */
	public void testPacketEscaping(){
		SolutionUnitDataExchange.SUDXPacket sudxTX =
			new SolutionUnitDataExchange.SUDXPacket("My.Simple.Command", 1);

		try{
			// Each parameter holds '|', ':' and '\r', the packet's own separators.
			sudxTX.AppendParam("P|arameter:0\r");
			sudxTX.AppendParam("P|arameter:1\r");
			sudxTX.AppendParam("P|arameter:2\r");

			// ok, lets loop the packet and see if it is the same...

			SolutionUnitDataExchange.SUDXPacket sudxRX = new SolutionUnitDataExchange.SUDXPacket();
			StringBuffer buffer = new StringBuffer(sudxTX.getTXPacketString());
			// The parsed parameters must equal the originals, so those separators must not split
			// them.
			sudxRX.ParseBuffer(buffer);

			assertEquals(1, sudxRX.getOperation());
			assertEquals("P|arameter:0\r", sudxRX.ParameterAt_String(0));
			assertEquals("P|arameter:1\r", sudxRX.ParameterAt_String(1));
			assertEquals("P|arameter:2\r", sudxRX.ParameterAt_String(2));
		}
		catch(SolutionUnitDataExchange.NotInCreateModeException e) {
			throw new AssertionFailedError("SUDXPacket threw NotInCreateModeException.");
		}
	}

	/**
	 * testAppendParam_ParseMode tests that a packet being parsed refuses new parameters.
	 */
	public void testAppendParam_ParseMode(){
		// A packet built from received text is in parse mode.
		SolutionUnitDataExchange.SUDXPacket sudx = new SolutionUnitDataExchange.SUDXPacket("Command:Parameters\r");
		try{
			sudx.AppendParam("Parameter0");
			fail("AppendParam on a packet being parsed must throw");
		}
		catch(SolutionUnitDataExchange.NotInCreateModeException e) {
			// The exception message is checked exactly as written.
			assertEquals("Not in Create Mode", e.getMessage());
		}
	}
}

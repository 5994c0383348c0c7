/*
 * Pins ObjectRef's conversions and value equality, ValidateUtil's fallback rules, ByteBuffer's
 * text-style edits on raw bytes, and the prefixes Logger prints. The logger test swaps System.out
 * for a byte stream and restores it in a finally block so later output goes to the console again.
 */
package com.evvato.duet.tools.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.evvato.duet.core.master.netlinx.DPS;

public class LangTest {
	@Test
	public void objectRefHoldsAValueAndConvertsIt() {
		ObjectRef ref = new ObjectRef(ObjectType.STRING);
		// The int and long readings take the leading number of "42 dB" and ignore the unit.
		ref.valueOf("42 dB");
		assertEquals(42, ref.toInt());
		assertEquals(42L, ref.toLong());
		// "true" and "false" read as 1 and 0 in number form, while "1" and the int 1 read as true.
		assertEquals(1, new ObjectRef("true").toInt());
		assertTrue(new ObjectRef("1").toBoolean());
		assertTrue(new ObjectRef(1).toBoolean());
		assertFalse(new ObjectRef("0").toBoolean());
		assertTrue(new ObjectRef("true").toBoolean());
		assertEquals(2.5, new ObjectRef("2.5").toDouble(), 0.0);
		assertEquals(0.5f, new ObjectRef(0.5f).toFloat(), 0.0f);
		assertEquals("7", new ObjectRef(7).toString());
		assertEquals(ObjectType.INTEGER, new ObjectRef(7).getType());
		assertEquals(0, new ObjectRef("false").toInt());
		assertEquals(0.0, new ObjectRef("false").toDouble(), 0.0);

		// references compare and hash by their values
		assertEquals(new ObjectRef(7), new ObjectRef(7));
		assertEquals(new ObjectRef("a").hashCode(), new ObjectRef("a").hashCode());
		// A null value is not equal to a non-null one, and equals returns false here without
		// throwing.
		assertFalse(new ObjectRef((String)null).equals(new ObjectRef("a")));
	}

	@Test
	public void validateUtilChecksValuesWithFallbacks() {
		String[] rates = {"9600", "19200", "38400"};
		assertEquals("19200", ValidateUtil.validateBaudRate("19200", rates, "9600"));
		assertEquals("9600", ValidateUtil.validateBaudRate("1234", rates, "9600"));
		// When neither the value nor the fallback is in the list, the result is null rather than
		// the fallback.
		assertNull(ValidateUtil.validateBaudRate("1234", rates, "5"));
		assertEquals("12", ValidateUtil.validateDeviceID("12", 1, 255, "1"));
		assertEquals("1", ValidateUtil.validateDeviceID("300", 1, 255, "1"));
		assertEquals("30", ValidateUtil.validatePollTime("30", 1, 60, 10));
		assertEquals("10", ValidateUtil.validatePollTime("90", 1, 60, 10));
		// -1 is rejected against a maximum of 5, and the fallback 3 comes back as a string.
		assertEquals("3", ValidateUtil.validateTimeoutCount("-1", 5, 3));
		assertTrue(ValidateUtil.isValidDPS("5001:1:0"));
		// A dash in place of the colon fails the check.
		assertFalse(ValidateUtil.isValidDPS("5001-1"));
		assertTrue(ValidateUtil.isValidDPS(new DPS(5001, 1, 0)));
		assertTrue(ValidateUtil.isValidIP("10.0.0.1"));
		assertFalse(ValidateUtil.isValidIP(""));
		// ATOI takes the first number together with its minus sign and skips the letters around
		// it; with no digits at all it returns Integer.MIN_VALUE.
		assertEquals(-12, ValidateUtil.ATOI("vol-12dB"));
		assertEquals(Integer.MIN_VALUE, ValidateUtil.ATOI("none"));
	}

	@Test
	public void byteBufferEditsBytesAsText() {
		ByteBuffer b = new ByteBuffer(new byte[] {(byte)0xEA, 'P', 'W', 'R', '=', '1', '\r'});
		assertEquals(1, b.indexof("PWR"));
		assertEquals(0, b.indexof(0xEA));
		// ê is U+00EA and matches the byte 0xEA, so the text compares to the bytes one char to one
		// byte.
		assertTrue(b.startsWith("\u00eaPWR") && b.endsWith("1\r"));
		assertEquals("EA5057523D310D", b.toHex());
		// The end index is exclusive: 1..4 gives the three letters.
		assertEquals("PWR", b.substring(1, 4).toString());
		// Replaces the '1' at index 5; deleting index 0 then drops 0xEA and shifts the rest down.
		b.replace(5, 6, new byte[] {'0'});
		b.delete(0, 1);
		assertArrayEquals("PWR=0\r".getBytes(), b.toByteArray());
	}

	@Test
	public void loggerPrefixesTheClassNameAndKeepsDebugOff() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			Logger.diag(this, "hello");
			// Given a Class, the prefix is its simple name after "ERROR: ".
			Logger.error(String.class, "bad");
			Logger log = new Logger();
			// A new Logger prints nothing from debug until enableDebug(true) is called.
			log.debug("hidden");
			log.enableDebug(true);
			log.debug("shown");
		} finally {
			System.setOut(old);
		}
		// Dropping \r makes the check hold on any platform's line ending.
		assertEquals("LangTest: hello\nERROR: String: bad\nLogger: shown\n", out.toString().replace("\r", ""));
		assertEquals("ObjectRef", ClassName.getClassName("com.evvato.duet.tools.lang.ObjectRef"));
	}
}

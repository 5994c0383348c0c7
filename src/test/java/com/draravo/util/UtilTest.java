/*
 * Tests the util helpers: LoggerDaemon's routing to its handler, the StringUtil, NumericUtil and
 * HexUtil conversions, the HexDump layout and ByteBuffer's byte handling. Most checks are single
 * calls compared with literal results. The hex dump test captures System.out and restores it in a
 * finally block, so later output still reaches the console.
 */
package com.draravo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

import com.evvato.duet.tools.lang.ObjectRef;

public class UtilTest {
	@Test
	public void loggerDaemonPassesEntriesToTheHandler() {
		final Vector lines = new Vector();
		// The handler given to this instance also receives entries from the LoggerDaemon made
		// next, so it is held for every instance.
		new LoggerDaemon(new LoggerDaemonEventHandler() {
			public void Logger_InfoEntry(String id, String text) { lines.add("I " + id + " " + text); }
			public void Logger_ErrorEntry(String id, String text) { lines.add("E " + id + " " + text); }
			public void Logger_DebugEntry(String id, String text) { lines.add("D " + id + " " + text); }
		});
		// Naming a logger writes an info line announcing it, which the first assertion checks.
		LoggerDaemon log = new LoggerDaemon("Unit");
		log.errorEntry("bad");
		log.debugEntry("detail");
		assertTrue(lines.contains("I Unit Now logging for [Unit]."));
		assertTrue(lines.contains("E Unit bad"));
		assertTrue(lines.contains("D Unit detail"));
	}

	/**
	 * The timeout fails the test instead of hanging it if a string routine loops.
	 */
	@Test(timeout = 10000)
	public void stringUtil() {
		// Split keeps every empty field, trailing one included; parse drops them.
		assertArrayEquals(new String[] {"a", "", "b", ""}, StringUtil.Split("a,,b,", ','));
		assertArrayEquals(new String[] {"a", "b"}, StringUtil.parse("a,,b,", ","));
		assertEquals("x-y-z", StringUtil.ReplaceString("x.y.z", ".", "-"));
		assertEquals("x-y.z", StringUtil.ReplaceStringFirst("x.y.z", ".", "-"));
		assertEquals("xyz", StringUtil.RemoveStringAll("x.y.z", "."));
		assertEquals("x.y", StringUtil.ReplaceString("x.y", "", "-"));
		assertEquals("a&sepb", StringUtil.replace("a:b", ':', "&sep"));

		// RemoveString returns the text before the delimiter and removes it together with the
		// delimiter from the buffer, leaving "OFF\r"; each later Get call consumes from the front.
		ObjectRef buf = new ObjectRef("ON,OFF\r");
		assertEquals("ON", StringUtil.RemoveString(buf, ","));
		assertEquals("OFF\r", buf.toString());
		assertEquals('O', StringUtil.GetBufferChar(buf));
		assertEquals("FF", StringUtil.GetBufferString(buf, 2));
		assertEquals("\r", buf.toString());

		assertEquals("He", StringUtil.LeftString("Hello", 2));
		assertEquals("lo", StringUtil.RightString("Hello", 2));
		// The start index is 0-based and the third argument is a length: from 1, three characters
		// give "ell".
		assertEquals("ell", StringUtil.MidString("Hello", 1, 3));
		assertEquals(3, StringUtil.FindString("Hello", "lo", 0));
		// Copies from index 1 up to, not including, index 3.
		assertArrayEquals(new byte[] {2, 3}, StringUtil.writeBytes(new byte[] {1, 2, 3, 4}, 1, 3));
	}

	@Test
	public void numericAndHexConversions() {
		// The number is found inside surrounding text; with no number the result is
		// Float.MIN_VALUE, the smallest positive float, not the most negative.
		assertEquals(-12.5f, NumericUtil.ATOF("T=-12.5C"), 0f);
		assertEquals(Float.MIN_VALUE, NumericUtil.ATOF("abc"), 0f);
		assertEquals(42, NumericUtil.atoi("42"));
		assertEquals(0, NumericUtil.atoi("x"));
		assertEquals("7", NumericUtil.itoa(7));
		assertTrue(NumericUtil.isNumeric("123"));
		assertTrue(!NumericUtil.isNumeric("12a"));
		assertEquals(0x1F, HexUtil.hextoi("1f"));
		// Bad hex gives Integer.MIN_VALUE rather than 0, so it can be told apart from "0".
		assertEquals(Integer.MIN_VALUE, HexUtil.hextoi("zz"));
		assertEquals("ff", HexUtil.itohex(255));
		assertEquals(0xA5, HexUtil.HEXTOI('a', '5'));
		assertEquals(Integer.MIN_VALUE, HexUtil.HEXTOI((byte)'G', (byte)'0'));
		// The two hex digits '4' and '1' make 0x41, returned as the character 'A'.
		assertEquals('A', HexUtil.HEXTOA((byte)'4', (byte)'1'));
	}

	@Test
	public void hexDumpShowsOffsetsHexAndAscii() {
		byte[] data = new byte[20];
		for (int i = 0; i < 20; i++) data[i] = (byte)('A' + i);
		// The bytes run from 'A' to 'S', with the last one zeroed, so the second row is Q, R, S
		// and 00.
		data[19] = 0;
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			HexDump.Debug_HexDump(data, "dump");
		} finally {
			System.setOut(old);
		}
		String[] lines = out.toString().split("\r?\n");
		assertEquals("dump", lines[0]);
		// A row holds the offset, a tab, sixteen hex bytes with a double space after the eighth, a
		// tab, and the text with a space after the eighth character.
		assertEquals("00000000\t41 42 43 44 45 46 47 48  49 4a 4b 4c 4d 4e 4f 50 \tABCDEFGH IJKLMNOP", lines[1]);
		// The offset is written in decimal, so 00000016 and not 00000010; the zero byte shows as
		// '.', and a short row is padded with spaces in both columns.
		assertEquals("00000016\t51 52 53 00" + spaces(39) + "\tQRS." + spaces(14), lines[2]);
	}

	static String spaces(int n) {
		StringBuffer sb = new StringBuffer();
		while (n-- > 0) sb.append(' ');
		return sb.toString();
	}

	@Test
	public void byteBufferKeepsHighBytes() {
		ByteBuffer empty = new ByteBuffer();
		assertEquals(0, empty.toByteArray().length);
		assertEquals("", empty.toHex());

		// Bytes above 0x7F check that values are handled unsigned.
		ByteBuffer b = new ByteBuffer(new byte[] {(byte)0xEA, 'a', 'b', (byte)0xE2, 'c'});
		// indexof(0xE2) matches the int 226 with the byte stored as -30, so the comparison is
		// unsigned.
		assertEquals(3, b.indexof(0xE2));
		assertEquals(1, b.indexof("ab"));
		// 0xEA comes back as 234, not -22.
		assertEquals(0xEA, b.UByteAt(0));
		// The copy has its byte at index 2 ('b') replaced by 'b' and 0x80, giving EA 61 62 80 E2
		// 63; b itself is unchanged for the lines below.
		assertEquals("EA616280E263", new ByteBuffer(b.toByteArray()).replace(2, 3, new byte[] {'b', (byte)0x80}).toHex());
		b.delete(0, 1);
		assertArrayEquals(new byte[] {'a', 'b', (byte)0xE2, 'c'}, b.toByteArray());
		// The end index is exclusive: 1 to 3 gives two bytes.
		assertArrayEquals(new byte[] {'b', (byte)0xE2}, b.substring(1, 3).toByteArray());
		assertTrue(b.startsWith("ab") && b.endsWith("c"));
	}
}

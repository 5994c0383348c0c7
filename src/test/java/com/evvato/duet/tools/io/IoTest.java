/*
 * Round-trips values through MarshallUtil's binary encoding and exercises FileUtil's handle-based
 * file calls. Encoding appends to a String buffer held in an ObjectRef and advances a shared
 * position ObjectRef, so decoding must reset that position and read values back in the order they
 * were written. The nested Point shows how a struct joins the same path by encoding its own
 * fields. The file test points FileUtil at a fresh temporary directory through a system property
 * before any call, so every file name resolves under that root.
 */
package com.evvato.duet.tools.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.evvato.duet.tools.lang.ObjectRef;
import com.evvato.duet.tools.lang.ObjectType;

public class IoTest {
	/**
	 * Encodes x then y and decodes them in the same order; changing one order without the other
	 * would swap the coordinates on the way back.
	 */
	static class Point implements IStruct {
		Marshall x = new Marshall(0), y = new Marshall(0);
		Point(int px, int py) { x.valueOf(px); y.valueOf(py); }
		public int binaryEncode(ObjectRef buff, ObjectRef pos) {
			MarshallUtil.VariableToString(x, buff, pos);
			return MarshallUtil.VariableToString(y, buff, pos);
		}
		public int binaryDecode(ObjectRef buff, ObjectRef pos) {
			MarshallUtil.StringToVariable(x, buff, pos);
			return MarshallUtil.StringToVariable(y, buff, pos);
		}
		public void dispose() { }
	}

	@Test
	public void marshallEncodesAndDecodesVariables() {
		// An integer takes 5 bytes, and the string adds 3 bytes to its 5 characters, so é counts
		// as a single byte.
		assertEquals(5, MarshallUtil.LengthVariableToString(new Marshall(1234567)));
		assertEquals(3 + 5, MarshallUtil.LengthVariableToString(new Marshall("h\u00e9llo")));

		ObjectRef buffer = new ObjectRef("");
		ObjectRef pos = new ObjectRef(0);
		assertEquals(0, MarshallUtil.VariableToString(new Marshall("h\u00e9llo"), buffer, pos));
		// A Marshall wrapping an IStruct hands the work to Point.binaryEncode, which writes both
		// coordinates into the same buffer at the shared position.
		assertEquals(0, MarshallUtil.VariableToString(new Marshall(new Point(3, -4)), buffer, pos));
		assertEquals(0, MarshallUtil.VariableToString(new Marshall(2.5), buffer, pos));
		// Each call advanced pos by what it appended, so after three appends from 0 it sits at the
		// buffer's end.
		assertEquals(buffer.toString().length(), pos.toInt());

		Marshall text = new Marshall("");
		Point point = new Point(0, 0);
		Marshall number = new Marshall(0.0);
		// Decoding reuses the same position ref, so it has to go back to 0 first.
		pos.valueOf(0);
		assertEquals(0, MarshallUtil.StringToVariable(text, buffer, pos));
		// Wrapping the existing point makes binaryDecode fill point's own x and y, which the
		// asserts below read.
		assertEquals(0, MarshallUtil.StringToVariable(new Marshall(point), buffer, pos));
		assertEquals(0, MarshallUtil.StringToVariable(number, buffer, pos));
		assertEquals("h\u00e9llo", text.toString());
		assertEquals(3, point.x.toInt());
		assertEquals(-4, point.y.toInt());
		assertEquals(2.5, number.toDouble(), 0.0);

		// a position past the end of the buffer: the gap is filled, the value lands there
		buffer = new ObjectRef("ab");
		pos.valueOf(4);
		assertEquals(0, MarshallUtil.VariableToString(new Marshall(7), buffer, pos));
		// Example: "ab" has length 2 and pos is 4, so zero chars fill indexes 2 and 3; then come
		// one leading byte and 7 as four bytes, most significant first, and those 5 bytes move pos
		// from 4 to 9.
		assertEquals("ab\0\0\u00e3\0\0\0\7", buffer.toString());
		assertEquals(9, pos.toInt());

		// no string there: not decoded
		assertEquals(-1, MarshallUtil.StringToVariable(text, buffer, new ObjectRef(0)));
		// An empty buffer gives -2, a different code from the -1 for a buffer whose byte at the
		// position starts no encoded string.
		assertEquals(-2, MarshallUtil.StringToVariable(text, new ObjectRef(""), new ObjectRef(0)));
	}

	@Test
	public void marshallEncodesAndDecodesArrays() {
		Marshall[] bytes = new Marshall[200];
		Marshall[] decoded = new Marshall[200];
		for (int i = 0; i < 200; i++) {
			bytes[i] = new Marshall((byte)i);
			decoded[i] = new Marshall((byte)0);
		}
		ObjectRef buffer = new ObjectRef("");
		assertEquals(0, MarshallUtil.VariableToString(bytes, buffer, new ObjectRef(0)));
		// Three header bytes, then one byte per element: 3 + 200.
		assertEquals(3 + 200, buffer.toString().length());
		assertEquals(0, MarshallUtil.StringToVariable(decoded, buffer, new ObjectRef(0)));
		// Bytes come back signed, so (byte)128 reads as -128 and the mask restores 128.
		assertEquals(199, decoded[199].toByte() & 0xFF);
		assertEquals(128, decoded[128].toByte() & 0xFF);

		// an array after a value, and a value after the array
		buffer = new ObjectRef("");
		ObjectRef pos = new ObjectRef(0);
		Marshall[] shorts = {new Marshall((short)1), new Marshall((short)200), new Marshall((short)-3)};
		MarshallUtil.VariableToString(new Marshall(7), buffer, pos);
		// The array sits between two ints at the same running position, so decoding has to find
		// both of its boundaries.
		MarshallUtil.VariableToString(shorts, buffer, pos);
		MarshallUtil.VariableToString(new Marshall(9), buffer, pos);
		Marshall first = new Marshall(0), last = new Marshall(0);
		Marshall[] read = {new Marshall((short)0), new Marshall((short)0), new Marshall((short)0)};
		pos.valueOf(0);
		assertEquals(0, MarshallUtil.StringToVariable(first, buffer, pos));
		assertEquals(0, MarshallUtil.StringToVariable(read, buffer, pos));
		assertEquals(0, MarshallUtil.StringToVariable(last, buffer, pos));
		assertEquals("7 1 200 -3 9", first.toInt() + " " + read[0].toShort() + " " + read[1].toShort() + " " + read[2].toShort() + " " + last.toInt());
		// Decoding consumes exactly what was written, so pos again ends at the buffer length.
		assertEquals(buffer.toString().length(), pos.toInt());
	}

	@Test
	public void fileUtilDoesTheFileCallsUnderItsRoot() throws Exception {
		// A new empty directory on each run, so the files made here start out absent.
		File root = Files.createTempDirectory("user").toFile();
		// Set before the first FileUtil call; names given afterwards are taken relative to this
		// directory.
		System.setProperty("duet.user.directory", root.getPath());

		long h = FileUtil.FileOpen("log.txt", FileUtil.IOFLAG_NEW);
		assertEquals(5, FileUtil.FileWrite(h, "first", 100));
		FileUtil.FileClose(h);
		// A leading slash still lands on the same file under the root, as the append showing up in
		// root/log.txt proves.
		h = FileUtil.FileOpen("/log.txt", FileUtil.IOFLAG_APPEND);
		FileUtil.FileWriteLine(h, " line", 100);
		FileUtil.FileClose(h);
		// FileWriteLine adds the platform line separator after " line".
		assertEquals("first line" + System.getProperty("line.separator"), new String(Files.readAllBytes(new File(root, "log.txt").toPath())));
		assertEquals(10 + System.getProperty("line.separator").length(), FileUtil.FileSize("log.txt"));

		h = FileUtil.FileOpen("log.txt", FileUtil.IOFLAG_READ);
		ObjectRef text = new ObjectRef("");
		// Returns the count read and puts the text into the ref.
		assertEquals(5, FileUtil.FileRead(h, text, 5));
		assertEquals("first", text.toString());
		// Position 6 skips "first" and the space at index 5, so the next line read starts at
		// "line".
		assertEquals(6, FileUtil.FileSeek(h, 6));
		FileUtil.FileReadLine(h, text, 100);
		// The line comes back without its separator.
		assertEquals("line", text.toString());
		FileUtil.FileClose(h);

		assertEquals(FileUtil.FILE_OK, FileUtil.FileCopy("log.txt", "copy.txt"));
		assertEquals(FileUtil.FILE_OK, FileUtil.FileDelete("copy.txt"));
		// Deleting a file that is already gone reports FILE_INVALID_FILENAME, and closing a handle
		// that was never opened reports FILE_INVALID_HANDLE.
		assertEquals(FileUtil.FILE_INVALID_FILENAME, FileUtil.FileDelete("copy.txt"));
		assertEquals(FileUtil.FILE_INVALID_HANDLE, FileUtil.FileClose(999));

		h = FileUtil.FileOpen("umlaut.txt", FileUtil.IOFLAG_NEW);			// one byte a character
		assertEquals(5, FileUtil.FileWrite(h, "Gr\u00fc\u00dfe", 100));
		// Example: in UTF-8, ü and ß would take two bytes each, making each copy 7 bytes; a file
		// size of 10 plus one separator shows each character is written as one byte.
		assertEquals(5 + System.getProperty("line.separator").length(), FileUtil.FileWriteLine(h, "Gr\u00fc\u00dfe", 100));
		FileUtil.FileClose(h);
		assertEquals(10 + System.getProperty("line.separator").length(), FileUtil.FileSize("umlaut.txt"));
	}
}

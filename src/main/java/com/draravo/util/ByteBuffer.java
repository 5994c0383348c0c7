/*
 * Builds a growable byte sequence on a ByteArrayOutputStream, mapping bytes to chars one-to-one
 * through ISO-8859-1 so that string searches, edits and substrings work at byte offsets. Appends
 * write to the stream and mark a cached byte array stale. Byte reads refresh that array first,
 * while char and string reads convert the stream directly. Edits rebuild the whole content as a
 * string, clear the stream and append the result back.
 */
package com.draravo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class ByteBuffer
{	private ByteArrayOutputStream stream	= new ByteArrayOutputStream();
	/**
	 * Snapshot of the stream, valid only while bDirty is false; UpdateByteCache refreshes it.
	 */
	private byte[]			thebytes	= new byte[0];
	private boolean			bDirty	= false;
	private String			digits	= "0123456789ABCDEF";

	public ByteBuffer()
	{
		super();

		Locale.setDefault(new Locale("en", "US"));	// changes the JVM-wide default locale
	}
	public ByteBuffer(int b)
	{
		append(b);
	}
	public ByteBuffer(byte[] original)
	{
		append(original);
	}
	public ByteBuffer(byte[] value, int offset, int
		size)
	{
		append(value, offset, size);
	}
	public ByteBuffer(String value)
	{
		append(value);
	}
	public ByteBuffer(char[] value)
	{
		append(value);
	}
	/**
	 * Copies the stream only when something changed since the last copy, so repeated byte reads
	 * share one array.
	 */
	private void UpdateByteCache()
	{	if (bDirty)
		{	thebytes= stream.toByteArray();
			bDirty= false;
		}
	}
	public void append(int b)
	{
		stream.write(b);
		bDirty	= true;
	}
	public void append(byte[] value)
	{
		try
		{	stream.write(value);
			bDirty	= true;
		}
		catch (IOException e)
		{	this.error("IOException thrown: "+e.getMessage());
		}
	}
	public void append(byte[] value, int offset, int size)
	{
		stream.write(value, offset, size);
		bDirty	= true;
	}
	public void append(String value)
	{
		// ISO-8859-1 gives one byte per char; chars above 255 cannot be encoded and become the
		// charset's replacement byte '?'.
		this.append(value.getBytes(StandardCharsets.ISO_8859_1));
	}
	public void append(char[] value)
	{	String str	= new String(value);
		this.append(str.getBytes(StandardCharsets.ISO_8859_1));
	}
	public byte[]	toByteArray()
	{
		UpdateByteCache();
		// Returns the cached array itself, so changes a caller makes to it show in later byte
		// reads until the next append or edit.
		return thebytes;
	}
	public char[]	toCharArray()
	{
		String str	= stream.toString(StandardCharsets.ISO_8859_1);
		return str.toCharArray();
	}
	public byte	byteAt(int index)
	{
		UpdateByteCache();
		if (index < thebytes.length)
			return thebytes[index];
		else
			throw new IndexOutOfBoundsException();
	}
	public int	UByteAt(int index)
	{
		UpdateByteCache();
		if (index < thebytes.length)
			return (((int) (thebytes[index])) & 255);
		else
			throw new IndexOutOfBoundsException();
	}
	public char	charAt(int index)
	{	String str	= stream.toString(StandardCharsets.ISO_8859_1);
		if (index< str.length())
			return str.charAt(index);
		else
			throw new IndexOutOfBoundsException();
	}
	public String	toString()
	{
		return stream.toString(StandardCharsets.ISO_8859_1);
	}
	public String	toHex()
	{
		
		UpdateByteCache();
	
		// This local array hides the field of the same name, which is reached through this.digits.
		byte digits[];
		// Two hex digits per byte, high nibble first.
		digits	= new byte[thebytes.length*2];
		for(int i=0; i<thebytes.length; i++)  
		{	int dig1	= (int)((thebytes[i] >> 4)&0xF);
			int dig2	= (int)(thebytes[i]&0xF);
			digits[i*2]	= (byte)this.digits.charAt(dig1);
			digits[i*2+1]= (byte)this.digits.charAt(dig2);
		} 
		return new String(digits);
	}
	public int	length()
	{
		return stream.size();
	}
	public void clear()
	{
		stream.reset();
		// Marks the cache stale so the next byte read sees the emptied stream rather than the old
		// snapshot.
		bDirty	= true;
	}
	public int	indexof(int value)
	{
		return indexof(value, 0);
	}
	public int	indexof(int value, int fromIndex)
	{
		int	rtn	= -1;
		// An empty buffer returns -1 without converting; otherwise the char index found equals the
		// byte offset.
		if (stream.size() >0)
			rtn	= stream.toString(StandardCharsets.ISO_8859_1).indexOf(value, fromIndex);
		return rtn;
	}
	public int	indexof(byte[] value)
	{
		return indexof(value, 0);
	}
	public int	indexof(byte[] value, int fromIndex)
	{	int	rtn	= -1;
		if (stream.size() >0)
			rtn	= stream.toString(StandardCharsets.ISO_8859_1).indexOf(new String(value, StandardCharsets.ISO_8859_1), fromIndex);
		return rtn;
	}
	public int	indexof(char[] value)
	{
		return indexof(value, 0);
	}
	public int	indexof(char[] value, int fromIndex)
	{
		int	rtn	= -1;
		if (stream.size() >0)
			rtn	= stream.toString(StandardCharsets.ISO_8859_1).indexOf(new String(value), fromIndex);
		return rtn;
	}
	public int	indexof(String value)
	{
		return indexof(value, 0);
	}
	
	public int	indexof(String value, int fromIndex)
	{
		int rtn	= -1;
		if (stream.size()>0)
			rtn	= stream.toString(StandardCharsets.ISO_8859_1).indexOf(value, fromIndex);
		return rtn;
	}
	
	public synchronized boolean	startsWith(String str)
	{
		return stream.toString(StandardCharsets.ISO_8859_1).startsWith(str);		
	}
	
	public synchronized boolean	endsWith(String str)
	{
		return stream.toString(StandardCharsets.ISO_8859_1).endsWith(str);
	}
	public synchronized ByteBuffer delete()
	{
		return	delete(0,stream.size());
	}
	public synchronized ByteBuffer delete(int len)
	{
		// Removes the first len bytes.
		return	delete(0, len);
	}
	public synchronized ByteBuffer delete(int start, int end)
	{
		bDirty	= true;
		
		// Follows StringBuffer.delete: an end past the length is clamped, and a bad start throws
		// StringIndexOutOfBoundsException before clear runs, leaving the content intact.
		StringBuffer sb = new StringBuffer(stream.toString(StandardCharsets.ISO_8859_1));
		sb.delete(start, end);
		clear();
		if (sb.length() >0)
			append(sb.toString());
		return this;
	}
	public synchronized ByteBuffer replace(int start, int end, byte[] value)
	{
		bDirty	= true;
		
		StringBuffer sb = new StringBuffer(stream.toString(StandardCharsets.ISO_8859_1));
		// Same bounds rules as delete; the value bytes are decoded like the buffer, so each byte
		// takes exactly one position.
		sb.replace(start, end, new String(value, StandardCharsets.ISO_8859_1));
		clear();
		if (sb.length() >0)
			append(sb.toString());
		return this;
	}	
	public synchronized ByteBuffer substring(int start)
	{
		return	substring(start, stream.size());
	}
	public synchronized ByteBuffer substring(int start, int end)
	{
		StringBuffer sb= new StringBuffer(stream.toString(StandardCharsets.ISO_8859_1));
		// The result is a new, separate ByteBuffer holding the chars from start up to end; this
		// buffer is unchanged.
		return new ByteBuffer(sb.substring(start, end));
	}
	private void error(String str)
	{
	}
}

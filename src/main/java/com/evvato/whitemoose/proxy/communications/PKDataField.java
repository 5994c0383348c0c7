/*
 * Holds one tagged field of a message, built either from values to send or from received bytes.
 * Serialize writes the field ID, index, length and data, in that order. A constructor that rejects
 * its input returns early, leaving m_IsValid false and m_Data null. In that state Serialize
 * returns null and the data getters throw NullPointerException.
 */
package com.evvato.whitemoose.proxy.communications;

import com.draravo.util.ByteBuffer;

public class PKDataField
{
	boolean m_IsValid = false;
	int m_FieldID = 0;
	int m_Index = 0;
	ByteBuffer m_Data = null;
	
	public PKDataField( int FieldID, int Index, String Data)
	{
		// More than 256 characters leaves the field invalid.
		if(Data.length() > 256)
		{
			return;
		}

		m_FieldID = FieldID;

		m_Index = Index;

		m_Data = new ByteBuffer(Data);

		m_IsValid = true;
	}
	
	public PKDataField(int FieldID, int Index, int Data )
	{
		m_FieldID = FieldID;

		m_Index = Index;

		m_Data = new ByteBuffer(Data);

		m_IsValid = true;
	}
	
	public PKDataField( int FieldID, int Index, int [] Data)
    {
		if (Data.length > 256)
		{
			return;
		}

		m_FieldID = FieldID;

		m_Index = Index;

		m_Data = new ByteBuffer();

		for (int i=0; i<Data.length; i++)
		{
			m_Data.append(Data[i]);
		}

		m_IsValid = true;
	}

	public byte [] Serialize()
	{
		if (m_IsValid)
		{
			ByteBuffer field = new ByteBuffer();

			field.append(m_FieldID);
			field.append(m_Index);
			field.append(m_Data.length());
			field.append(m_Data.toCharArray());
			return field.toByteArray();
		}
		else
		{
			return null;
		}
	}
	
	public PKDataField( byte buffer [])
	{
		ByteBuffer data = new ByteBuffer(buffer);
		
		// Three header bytes plus at most 256 data bytes gives the limit of 259; any shorter or
		// longer buffer leaves the field invalid.
		if(data.length() < 3 || data.length() > 259)
		{
			return;
		}
		
		m_FieldID = data.UByteAt(0);
		m_Index = data.UByteAt(1);
		
		// The length is read as an unsigned byte, so it is in the range 0 to 255.
		int length = data.UByteAt(2);
		
		if(length == 0)
		{
			m_Data = new ByteBuffer();
			m_IsValid = true;
		}
		else
		if(length > 0 && length <= 256)
		{
			m_Data = new ByteBuffer(data.substring(3, 3+length).toByteArray());
			m_IsValid = true;
		}
	}
	
	public int getFieldID()
	{
		return m_FieldID;
	}
	
	public int getIndex()
	{
		return m_Index;
	}
	
	public String getText()
	{
		return m_Data.toString();
	}
	
	public String getData()
	{
		return m_Data.toString();
	}
	
	public int getValue8()
	{
		return m_Data.UByteAt(0);
	}
	
	public int getValue16()
	{
		// Big-endian: data bytes 0x01 and 0x2C give (1 << 8) + 44 = 300.
		return (m_Data.UByteAt(0) << 8) + m_Data.UByteAt(1);
	}
	
	public int[] getValue8Array()
	{
		int [] array = new int [m_Data.length()];
			
		for(int i=0; i<m_Data.length(); i++)
		{
			array[i] = m_Data.UByteAt(i);
		}
		
		return array;
	}
}

package com.evvato.whitemoose.proxy.communications;

import com.draravo.util.ByteBuffer;

import java.util.Vector;

/**
 * PKMessage Class
 */
public class PKMessage
{
    /**
     * A frame is STX, type, message ID, data length high byte, data length low byte, the
     * serialized fields, then ETX, so it is always the data length plus 6 bytes long.
     */
    private static byte STX = 0x02;  //start of our Message (fixed)
    private static byte ETX = 0x03; //end of our Message (fixed)
    
    private int             m_Type         = 0;                 //Type of packet
    private int             m_MsgID        = 0;                //Message ID of packet
    private Vector          m_DataFields   = new Vector();    //Array of datafields
    private boolean         m_IsValid      = false;            //Is the message valid (parsed without error)
    private int             m_BufferPos    = 0;                //Position of this message's ETX in the buffer
    private int             m_fieldpos     = 0;                //number of fields appended

    /**
     * PKMessage Constructor (without data)
     * @param type Type of message to build
     * @param msgid ID of message to build
     */
    public PKMessage(int type, int msgid)
    {
        m_Type   = type;
        m_MsgID  = msgid;
        // A message built this way is valid at once, so Serialize returns a frame even before any
        // field is appended.
        m_IsValid = true;
    }//end PKMessage


    /**
     * Append a text field to the current message
     * @param id ID of this field
     * @param index index of field
     * @param text Data of field
     */
    public void AppendField_Text(int id, int index, String text)
    {
        PKDataField field = new PKDataField(id, index, text); 
        m_DataFields.add(field);
        
        m_fieldpos++;
        
        m_IsValid = true;
    }


    /**
     * Append a field to the current message
     * @param id ID of field
     * @param index index of field
     * @param value value of field
     */
    public void AppendField_Value8(int id, int index, int value)
    {
        PKDataField field= new PKDataField(id, index, value); 
        m_DataFields.add(field);
        
        m_fieldpos++;
        
        m_IsValid = true;
    }


    /**
     * Append an array of values as one field
     * @param id ID of field
     * @param index index of field
     * @param data array of int data values to append
     */
    public void AppendField_Value8Array(int id, int index, int[] data)
    {
        PKDataField field= new PKDataField(id, index, data); 
        m_DataFields.add(field);
        
        m_fieldpos++;
        
        m_IsValid = true;
    }


    /**
     * Serialize the data into a buffer
     */
    public byte[] Serialize()
    {
        // Only the parsing constructor can leave a message invalid, so this returns null only
        // after a failed parse with no field appended since.
        if(m_IsValid)
        {
        ByteBuffer packet = new ByteBuffer();
        ByteBuffer data   = new ByteBuffer();

            for(int f = 0; f < m_DataFields.size(); f ++)
            {
            PKDataField field = (PKDataField)m_DataFields.get(f);
            
                data.append(field.Serialize());
            }
        
        // The data length goes out as two bytes, high first; e.g. 300 data bytes give lenH 1 and
        // lenL 44.
        int lenH = (data.length() & 0xFF00) >> 8;
        int lenL = (data.length() & 0x00FF);
        
            packet.append(STX);
            
            packet.append(m_Type);
            packet.append(m_MsgID);
            
            packet.append(lenH);
            packet.append(lenL);
            
            // With no fields the frame is the six bytes STX, type, ID, 0, 0, ETX.
            if(data.length() > 0)
            packet.append(data.toCharArray());
    
            packet.append(ETX);
            
            return packet.toByteArray();
        }

    return null;
    }//end Serialize


    /** 
     * PKMessage Constructor (with data stream)
     * CTOR (Deserialize ourselves from a byte array)
     * @param packetbuf a byte array of message data
     * @param fromIndex where in the byte array to start parsing.
     */
    public PKMessage(byte[] packetbuf, int fromIndex)
    {
        ByteBuffer packet = new ByteBuffer(packetbuf);
        
        //validate format
        int  pStx = packet.indexof(STX, fromIndex);
        int  pMsgType = 0;
        // The five header bytes from STX through the low length byte must all be present before
        // any of them is read.
        if( pStx != -1 && pStx + 5 <= packet.length() )
        {
            int n = packet.UByteAt(pStx+1);
            // Only the first STX at or after fromIndex is tried; if it is not followed by one of
            // these four type letters, parsing stops and the message stays invalid.
            if(n == 'C' || n == 'D' || n == 'K' || n == 'P' )
            {
                pMsgType = pStx + 1;
            }
        }
        
        // Every early return leaves m_IsValid false and m_BufferPos 0.
        if( (pStx == -1) || (pMsgType != pStx + 1) )
        {
            return;
        }
        
        int  dlenH      = packet.UByteAt(pStx + 3);
        int  dlenL      = packet.UByteAt(pStx + 4);
        int  dataLen    = dlenL | (dlenH << 8);
        
        //are we too short?
        if( packet.length() < pStx + 6 + dataLen )
        {
            return;
        }
        
        // ETX sits right after the data; e.g. STX at 10 with 4 data bytes puts ETX at 19, and the
        // length check above then needs at least 20 bytes.
        int pEtx = pStx + dataLen + 5;
        if( packet.UByteAt(pEtx) != ETX ) // end of message
        {
            return;
        }
        
        // all checks out
        m_Type  = packet.UByteAt(pStx + 1);
        m_MsgID = packet.UByteAt(pStx + 2);
        
        if(dataLen > 0)
        {
        int  pos = pStx + 5;
        byte subBuffer[];
        
            while( pos < pEtx )
            {
            int fStart = pos;
            
                // Each field starts with a 3-byte header whose third byte is the payload length,
                // and that header must end before ETX.
                if( fStart + 3 > pEtx )
                {
                    return;
                }
                
            // The whole field spans payload plus header; e.g. a length byte of 2 gives a 5-byte
            // field.
            int fLen = packet.UByteAt(fStart + 2) + 3;
            
                // A field that would run into ETX ends parsing with the message invalid, but the
                // fields already added stay in the list.
                if( fStart + fLen > pEtx )
                {
                    return;
                }
            
                subBuffer = new byte[fLen];
                    
                for( int n = 0; n < fLen; n++ )
                {
                    subBuffer[n] = packetbuf[fStart + n];
                }
                
            PKDataField field = new PKDataField(subBuffer);
                
                m_DataFields.add(field);
                
                m_fieldpos++;
        
                pos = fStart + fLen; // end of field
                if( pos == pEtx)
                    break;
            }
        }

        m_IsValid   = true;
        // Records where ETX lies so a caller can carry on scanning the same buffer after this
        // frame.
        m_BufferPos = pEtx;
    }//end PKMessage


    /**
     * Get a field from the message
     * @param pos position of field to get
     * @return field requested
     */
    public PKDataField GetField (int pos)
    {
    PKDataField field = null;
        
        //Return the datafield reference at the request position...
        if(pos < m_DataFields.size())
        {
            field = (PKDataField)m_DataFields.get(pos);
            
            if(field != null)
            {
                 return field;
            }
        }
        
        return null;
    }//end GetField


    /**
     * Get the data of a field
     * @param pos position of field to get
     * @return String data of requested field
     */
    public String GetField_Data(int pos)
    {
    PKDataField field = GetField(pos);
            
        if(field != null)
            return field.getText();
            
        return null;
    }//end GetField_Data


    /**
     * Get the data of a field as text
     * @param pos position of text field to get
     * @return String data of requested field
     */
    public String GetField_Text(int pos)
    {
        return GetField_Data(pos);
    }//end GetField_Text


    //Request a value from the datafield...
    public int GetField_Value8(int pos)
    {
    PKDataField field = GetField(pos);
    
        if(field != null)
        {
            return field.getValue8();
        }    
        
        // A missing field returns 0, which cannot be told apart from a stored value of 0; check
        // getFieldCount first.
        return 0;
    }//end GetField_...


    public int[] GetField_Value8Array(int pos)
    {
    PKDataField field = GetField(pos);
    
        if(field != null)
        {
            return field.getValue8Array();
        }    
        
        return null;
    }//end GetField_...


    public int getType()
    {
        return m_Type;
    }


    public void setType(byte value)
    {
        m_Type = value;
    }//end Type


    public int getMsgID()
    {
        return m_MsgID;
    }


    public void setMsgID(byte value)
    {
        // Masking keeps the ID in 0 to 255 like the parsed value; e.g. (byte)0xC8 stores 200.
        m_MsgID = value & 0xFF;
    }//end MsgID


    public int getFieldCount()
    {
        return m_DataFields.size();
    }


    public boolean getIsValid()
    {
        return m_IsValid;
    }


    public int getBufferPos()
    {
        return m_BufferPos;
    }
}

/*
 * Builds and parses SUDX text packets laid out as command tokens joined by '.', an optional final
 * GET/SET/SEND/REQUEST word, ':', parameters joined by '|', and a closing CR. For example,
 * "LIGHT.1.SET:ON|50\r" parses to command "LIGHT.1", tokens [LIGHT, 1], operation SET and
 * parameters [ON, 50]. Inside a parameter, ':', '|' and CR are escaped as &sep, &pms and &cr.
 * SUDXPacket builds an outgoing packet with AppendParam and getTXPacketString, and ParseBuffer
 * takes one complete packet at a time from a stream buffer.
 */
package com.draravo.lib.ipcommunications;

import com.draravo.util.StringUtil;

import java.util.StringTokenizer;
import java.util.Vector;

public interface SolutionUnitDataExchange 
{
  
  public class SUDXPacket 
  {
    /**
     * Only AppendParam checks this flag. The raw-packet-only constructor is the one that clears
     * it.
     */
    private boolean m_CreateMode = true;

    private String m_RawPacket = "";
    private String m_Command = "";
    private String m_RawParams = "";
    private int m_Operation = SUDXOperation.NONE;
    Vector m_CommandTokens;
    Vector m_Parameters;

    private final static char CR = '\r';
    private final static char CMDSEP = '.';
    private final static char SEP = ':';
    private final static char PARAMSEP = '|';

    //ctor
    public SUDXPacket(String rawPacket, int operation)
    {
      this();
      m_RawPacket = rawPacket;
      m_Command = rawPacket;
      m_Operation = operation;
    }

    public SUDXPacket(String operation, String params)
    {
      this();
      // Parameters given here go only into the raw text, not the parameter list, so
      // getParameterCount stays 0.
      m_Operation = SUDXOperation.toOperation(operation);
      m_RawParams = params;
      m_CreateMode = true;
    }

    public SUDXPacket(String rawPacket)
    {
      this();
      m_RawPacket = rawPacket;
      m_CreateMode = false;
    }


    //ctor
    public SUDXPacket()
    {
      m_CommandTokens = new Vector();
      m_Parameters = new Vector();
    }

    public boolean ParseBuffer(StringBuffer buffer)
        throws NotInCreateModeException
    {
      // With no CR yet, the packet is incomplete. False is returned and the buffer is left as it
      // was.
      int p = buffer.toString().indexOf(CR);
      if (p < 0)
        return false;
      m_CommandTokens.removeAllElements();
      m_Parameters.removeAllElements();
      m_RawParams = "";
      m_Operation = SUDXOperation.NONE;
      String packet = buffer.substring(0, p);
      // The packet and its CR are removed first. A packet with no ':' still returns false and is
      // dropped. For example, "A.GET:\rB:" leaves "B:".
      buffer.delete(0, p + 1);
      return ParseSUDX(packet);
    }

    public boolean ParseSUDX(String sudxpacket)
    {
      String s;
      int p;

      // Command
      p = sudxpacket.indexOf(SEP);
      // Only the first ':' splits the packet, so any further ':' stays in the parameter text. True
      // is returned even when the command part is empty.
      if (p >= 0)
      {
        s = sudxpacket.substring(0, p);
        sudxpacket = sudxpacket.substring(p+1);

        ParseCommand(s);

        // Params
        if (sudxpacket.length() > 0)
        {
          ParseParams(sudxpacket);
        }

        return true;
      }
      else {
        return false;
      }
    }

    public boolean ParseCommand(String cmdtext)
    {
    	// Tokens are appended without clearing the list, so only ParseBuffer's reset keeps
    	// separate parses apart.
    	StringTokenizer st;

      //3 formats are possible...
      // 1. abc.123
      // 2. abc.xyz
      // 3. abc
      st = new StringTokenizer(cmdtext, String.valueOf(CMDSEP));
      // StringTokenizer skips empty tokens, so "a..b" gives [a, b].
      while (st.hasMoreTokens()) {
    	  m_CommandTokens.addElement(st.nextToken());
      }

      m_Command = cmdtext;
      int opr = (m_CommandTokens.size() == 0) ? SUDXOperation.NONE : SUDXOperation.toOperation(
          (String)m_CommandTokens.lastElement());

      // A final operation word is removed from the tokens and the command. For "abc.GET", the
      // tokens become [abc] and the command becomes "abc". For "GET" alone, both end up empty and
      // false is returned.
      if (opr!= SUDXOperation.NONE) {
        m_Operation = opr;
        m_CommandTokens.removeElementAt(m_CommandTokens.size() - 1);
        m_Command = cmdtext.substring(0, Math.max(0, cmdtext.lastIndexOf(CMDSEP)));
      }

      return m_CommandTokens.size() > 0;
    }

    public boolean ParseParams(String rawparams)
    {
      m_RawParams = rawparams;
      String[] params = StringUtil.Split(rawparams, PARAMSEP);
      for (int n = 0; n < params.length; n++) {
    	  // Parameters are stored decoded, while m_RawParams keeps the encoded text.
    	  m_Parameters.addElement(DecodeString(params[n]));
      }
      return m_Parameters.size() > 0;
    }

    private String EncodeString(String plaintext)
    {
    	return StringUtil.replace(
    			StringUtil.replace(
    			StringUtil.replace(
    			plaintext, 
    			SEP, "&sep"), 
    			PARAMSEP, "&pms"), 
    			CR,"&cr");    
    }

    private String DecodeString(String enctext)
    {
    	return StringUtil.replace(
    			StringUtil.replace(
    			StringUtil.replace(
    			enctext, 
    			"&sep", String.valueOf(SEP)), 
    			"&pms", String.valueOf(PARAMSEP)), 
    			"&cr", String.valueOf(CR));    	
    }

    /**
     * The encoded text goes into the raw string and the plain text into the list. For example,
     * appending "a:b" and then "c" gives raw "a&sepb|c".
     */
    public int AppendParam(String parameter)
    throws NotInCreateModeException
    {
      if (m_CreateMode) {
        m_RawParams += (((m_Parameters.size() == 0) ? "" : PARAMSEP) +
                         EncodeString(parameter));
        m_Parameters.addElement(parameter);
        return m_Parameters.size();
      }
      else
        throw new NotInCreateModeException("Not in Create Mode");
    }

    public int AppendParam(int parameter)
    throws NotInCreateModeException
    {
      return AppendParam(String.valueOf(parameter));
    }

    public int AppendParam(boolean parameter)
    throws NotInCreateModeException
    {
      // Booleans are written as "TRUE" or "FALSE", the two words ParameterAt_Bool checks for
      // first.
      return AppendParam((parameter) ? "TRUE" : "FALSE");
    }

    public String getTXPacketString()
    {
      // For example, command "LIGHT.1", SET and raw "ON" produce "LIGHT.1.SET:ON\r". With NONE,
      // the ".OP" part is left out.
      return (
    		  getCommand()  
              + ((m_Operation == SUDXOperation.NONE) ? "" : CMDSEP + SUDXOperation.toString(m_Operation))
              + SEP
              + getParamsRaw()
              + CR
              );
    }

    public String getCommand()
    {
      return m_Command;
    }

    public int getCmdTokenCount() {
    	return m_CommandTokens.size();
    }

    public String[] getCommamndTokens() {
        String[] ret = new String[m_CommandTokens.size()];
        m_CommandTokens.copyInto(ret);
        return ret;
      }

    public String getCommandAt(int index) {
    	String s="";
    	try{
    		// An index out of range prints the message and returns "" instead of throwing.
    		return (String) m_CommandTokens.elementAt(index);
    	}
    	catch(Exception ex){
    		System.out.println(ex.getMessage());
    	}

    	return s;
    }

    public int getOperation() {
    	return m_Operation;
    }

    public int getParameterCount() {
    	return m_Parameters.size();
    }

    public boolean hasParams() {
    	return m_Parameters.size() > 0;
    }

    public String getParamsRaw() {
    	return m_RawParams;
      }

  	public String [] getParameters() {
        String[] ret = new String[m_Parameters.size()];
        m_Parameters.copyInto(ret);
        return ret;
      }

    public String ParameterAt_String(int index) {
        return (String)m_Parameters.get(index);
      }


    public int ParameterAt_Int(int index) {
        // Throws NumberFormatException if the parameter is not a decimal integer.
        return Integer.parseInt((String)m_Parameters.get(index));
      }

    public boolean ParameterAt_Bool(int index) {
        String s = ParameterAt_String(index);
        // Anything other than TRUE or FALSE is parsed as an integer and is true only for 1. "0"
        // gives false, and "yes" throws NumberFormatException.
        return s.equals("TRUE")
            ||  (!s.equals("FALSE") && Integer.parseInt(s) == 1 );
      }

  }

  public class NotInCreateModeException extends Exception {
    public NotInCreateModeException(String message) {
    	super(message);
    	}
    }


  public class SUDXOperation
  {
    public static final int NONE = 0;
    public static final int GET = 1;
    public static final int SET = 2;
    public static final int SEND = 3;
    public static final int REQUEST = 4;

    public static String toString(int sudxop)
    {
    	String tmpS = "";
    	switch (sudxop) 
    	{
    		case GET:   	tmpS = "GET"; break;
    		case SET: 	tmpS = "SET"; break;
    		case SEND: 	tmpS = "SEND"; break;
    		case REQUEST: tmpS = "REQUEST"; break;
    	}  	
    	
      // Codes with no case above, including NONE, come out as "NONE".
      if (tmpS.equals(""))
    	  tmpS = "NONE";        
      
      return tmpS;
    }

    public static int toOperation(String sudxop)
    {
    	// Surrounding spaces are trimmed, but the match is case-sensitive, so "get" gives NONE.
    	String tmpS = sudxop.trim();
      if (tmpS.equals("GET"))
        return GET;
      else if (tmpS.equals("SET"))
        return SET;
      else if (tmpS.equals("SEND"))
        return SEND;
      else if (tmpS.equals("REQUEST"))
    	    return REQUEST;
      else
        return NONE;
    }

    
  }


}

package com.draravo.util;

/** 
* Basic logging that passes entries to a shared event handler, or to standard output if none is set.
*/
public class LoggerDaemon
{
	/**
	 * The handler is static: it is shared by all instances and set at most once. A null handler
	 * leaves it unset, so a later call can still set it.
	 */
	private static LoggerDaemonEventHandler	m_LogEntryHandler	= null;
	private String	m_Identifier	= null;


	/** Logs under the given identifier.	*/
	public LoggerDaemon(String identifier)
	{
		m_Identifier	= identifier;
		// This message already goes to the shared handler if one is set, otherwise to standard
		// output.
		infoEntry("Now logging for ["+m_Identifier+"].");
	}
	/** Sets the event handler to pass logs to, if none is set yet. */
	public LoggerDaemon(LoggerDaemonEventHandler eventHandler)
	{	
		if (m_LogEntryHandler == null)
		{	m_LogEntryHandler		= eventHandler;
			m_Identifier			= "LoggerDaemon";
			infoEntry("Event listener set Ok.");
		}
		else
		{	errorEntry("Event listener is already set.");
		}
	}
	

	/** --------------------------------------------------------<br>
	* Writes a message to the log.<br>
	* --------------------------------------------------------*/
	public void infoEntry(String infotext)
	{	if (m_LogEntryHandler != null)
			m_LogEntryHandler.Logger_InfoEntry(m_Identifier, infotext);
		else
			System.out.println(m_Identifier+" INFO: "+infotext);
	}
	/** --------------------------------------------------------<br>
	* Writes an error message to the log.<br>
	* --------------------------------------------------------*/
	public void errorEntry(String infotext)
	{	if (m_LogEntryHandler != null)
			m_LogEntryHandler.Logger_ErrorEntry(m_Identifier, infotext);
		else
			System.out.println(m_Identifier+" ERROR: "+infotext);
	}
	/** --------------------------------------------------------<br>
	* Writes a debug message to the log.<br>
	* --------------------------------------------------------*/
	public void debugEntry(String infotext)
	{	if (m_LogEntryHandler != null)
			m_LogEntryHandler.Logger_DebugEntry(m_Identifier, infotext);
		else
			System.out.println(m_Identifier+" DEBUG: "+infotext);
	}
}

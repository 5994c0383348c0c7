/*
 * Defines a logging front end and the callback interface it forwards to. Logging keeps the handler
 * given at construction and passes each info, warning or error entry to it; with a null handler
 * every entry is silently dropped.
 */
package com.draravo.util;

/** Basic logging that forwards entries to an event handler.
*/
public interface Logger
{
	public static class Logging
	{
		Logging_EventHandler m_EventHandler	= null;


		public Logging(Logging_EventHandler eventHandler)
		{	if (eventHandler != null)
			{	m_EventHandler	= eventHandler;
			}
		}
		public void LogEntry_Info(String msg)
		{	if (m_EventHandler != null)
				m_EventHandler.Logging_InfoEntry(msg);
		}
		public void LogEntry_Warning(String msg)
		{	if (m_EventHandler != null)
				m_EventHandler.Logging_WarningEntry(msg);
		}
		public void LogEntry_Error(String msg)
		{	if (m_EventHandler != null)
				m_EventHandler.Logging_ErrorEntry(msg);
		}

	}
	public interface Logging_EventHandler
	{
		void Logging_InfoEntry(String infotext);
		void Logging_WarningEntry(String warningtext);
		void Logging_ErrorEntry(String errortext);
	}
}

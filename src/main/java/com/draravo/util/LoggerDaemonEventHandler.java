/*
 * Callbacks that receive each log entry together with the identifier of its source.
 */
package com.draravo.util;

/** Simple event handler for logging.
*/
public interface LoggerDaemonEventHandler
{
	void Logger_InfoEntry(String identifier, String infotext);
	void Logger_ErrorEntry(String identifier, String errortext);
	void Logger_DebugEntry(String identifier, String debugtext);
}

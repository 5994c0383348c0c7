/*
 * Receives the proxy application's log entries at three levels and its LED updates, either one LED
 * slot at a time or all four LED states at once; MainApplication calls these only when a listener
 * was given.
 */
package com.evvato.whitemoose.proxy.app;

public interface WhiteMooseProxyAppEventListener
{
	void WhiteMooseProxyApp_handleLogger_InfoEntry(WhiteMooseProxyApp proxyApp, String source, String entrytext);
	void WhiteMooseProxyApp_handleLogger_DebugEntry(WhiteMooseProxyApp proxyApp, String source, String entrytext);
	void WhiteMooseProxyApp_handleLogger_ErrorEntry(WhiteMooseProxyApp proxyApp, String source, String entrytext);

	void WhiteMooseProxyApp_handleLEDChange(WhiteMooseProxyApp proxyApp, int Slot, int nEnabled);
	void WhiteMooseProxyApp_handleLEDSet(MainApplication proxyApp, int LED1Status, int LED2Status, int LED3Status, int LED4Status);
}

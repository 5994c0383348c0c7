package com.evvato.whitemoose.proxy.app;

public interface WhiteMooseProxyAppEventListener
{
	void WhiteMooseProxyApp_handleLogger_InfoEntry(WhiteMooseProxyApp m_ProxyApp, String source, String entrytext);
	void WhiteMooseProxyApp_handleLogger_DebugEntry(WhiteMooseProxyApp m_ProxyApp, String source, String entrytext);
	void WhiteMooseProxyApp_handleLogger_ErrorEntry(WhiteMooseProxyApp m_ProxyApp, String source, String entrytext);

	void WhiteMooseProxyApp_handleLEDChange(WhiteMooseProxyApp m_ProxyApp, int Slot, int nEnabled);
	void WhiteMooseProxyApp_handleLEDSet(MainApplication m_ProxyApp, int LED1Status, int LED2Status, int LED3Status, int LED4Status);
}

/*
 * Callbacks from mDNSWrapper after a service resolves, for a matched peer group or a mismatched or
 * missing one.
 */
package com.evvato.whitemoose.proxy.server;

public interface mDNSWrapperEventListener {
	public void mDNSWrapper_ValidPeergroup(mDNSWrapper pSender, String IPAddress, int Port, String ZeroconfName);
	public void mDNSWrapper_InvalidPeergroup(mDNSWrapper pSender, String IPAddress, int Port, String ZeroconfName);
}

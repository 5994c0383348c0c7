/*
 * Callbacks through which BridgeManager reports its running totals; each one receives the manager
 * and the count after the change.
 */
package com.evvato.whitemoose.proxy.bridge;

public interface BridgeManagerEventListener
{
	public void BridgeManager_RMSConnectionCountChange( BridgeManager bridgeManager, int RMSConnectionCount);
	public void BridgeManager_KeypadBonjourCountChange( BridgeManager bridgeManager, int KeypadBonjourCount);
	public void BridgeManager_KeypadManualCountChange( BridgeManager bridgeManager, int KeypadManualCount);
	public void BridgeManager_BridgeItemCountChange( BridgeManager bridgeManager, int BridgeItemCount);
}

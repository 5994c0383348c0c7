/*
 * Callbacks through which BridgeItem reports RMS connects and disconnects, keypad online and
 * offline changes, and a received keypad serial number. Each call passes the BridgeItem that
 * raised it.
 */
package com.evvato.whitemoose.proxy.bridge;

import com.evvato.rms.RMSClient;
import com.evvato.whitemoose.proxy.keypad.Keypad;

/**
 * BridgeItemEventListener - Interface for event sink from BridgeItem 
 * to outer parts of application. 
 */
public interface BridgeItemEventListener
{
	public void	BridgeItem_RMSConnected(BridgeItem bridgeItem, RMSClient rmsClient);
	public void	BridgeItem_RMSDisconnected(BridgeItem bridgeItem, RMSClient rmsClient);
	
	public void BridgeItem_KeypadOffline(BridgeItem bridgeItem, Keypad keypad);
	public void BridgeItem_KeypadOnline(BridgeItem bridgeItem, Keypad keypad);
	
	public void BridgeItem_keypadSerialNumberReceived(BridgeItem bridgeItem, String ipaddress, String serialNumber);
}

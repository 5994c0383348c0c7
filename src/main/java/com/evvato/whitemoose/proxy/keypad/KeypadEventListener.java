/*
 * Callbacks Keypad raises to its owner: online and offline changes, info and detail after Keypad
 * caches their contents, newly stored devices, device status values other than the empty string,
 * and serial numbers reported with an IP address.
 */
package com.evvato.whitemoose.proxy.keypad;

import com.evvato.whitemoose.proxy.keypad.structures.KeypadDetail;
import com.evvato.whitemoose.proxy.keypad.structures.KeypadInfo;

public interface KeypadEventListener
{

		void Keypad_handleKeypadInfo(Keypad keypad, KeypadInfo keypadinfo);
		void Keypad_handleKeypadDetail(Keypad keypad, KeypadDetail keypaddetail);
		void Keypad_handleOnline(Keypad keypad);
		void Keypad_handleOffline(Keypad keypad);
		void Keypad_handleDeviceDetail(Keypad keypad, Device devicedetail);
		void Keypad_handleDeviceStatus(Keypad keypad, int deviceid, int statusid,String statusName, String statusValue);
		void Keypad_handleKeypadSerialNumberReceived(Keypad keypad, String ipAddress, String unitSerialNo);
}

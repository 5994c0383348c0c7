/*
 * Callback contract through which KeypadCommunicator reports keypad messages; Keypad implements it
 * to update its cached state and relay events to its own listener. For the button, colour and port
 * callbacks, Keypad treats index as 1-based, while the relay and bargraph callbacks carry an index
 * that Keypad ignores.
 */
package com.evvato.whitemoose.proxy.keypad;

import com.evvato.whitemoose.proxy.keypad.structures.KeypadColour;
import com.evvato.whitemoose.proxy.keypad.structures.KeypadDetail;
import com.evvato.whitemoose.proxy.keypad.structures.KeypadInfo;

/**
 * Interface class for events exposed by KeypadCommunicator on units.  The Keypad class uses this interface to get events from
 * the KeypadCommunications Layer.
 */
public interface KeypadCommunicatorEventListener
{
		void KeypadCommunicator_handleOnline(KeypadCommunicator communicator, Object parameter);

		void KeypadCommunicator_handleDeviceDetail(KeypadCommunicator communicator, Device devicedetail);
		
		/**
		 * Keypad caches the detail's button names, parameters and colours before relaying it.
		 */
		void KeypadCommunicator_handleKeypadDetail(KeypadCommunicator communicator, KeypadDetail keypaddetail);
		
		void KeypadCommunicator_handleKeypadStatusButtonColour(KeypadCommunicator communicator, int index ,KeypadColour kpc);
		
		void KeypadCommunicator_handleKeypadInputPortState(KeypadCommunicator communicator, int index, int nState);
		
		void KeypadCommunicator_handleKeypadOutPortState(KeypadCommunicator communicator, int index, int nState);
		
		void KeypadCommunicator_handleKeypadRelayState(KeypadCommunicator communicator, int index, int nState);
		
		void KeypadCommunicator_handleKeypadStatusButtonState(KeypadCommunicator communicator, int index, int nState);
		
		void KeypadCommunicator_handleKeypadStatusKeypadBargraph(KeypadCommunicator communicator, int index, int nValue);
		
		void KeypadCommunicator_handleKeypadStatusVolumeChange(KeypadCommunicator communicator, int index,int mode, int direction, int value);
		
		void KeypadCommunicator_handleDeviceStatus(KeypadCommunicator communicator, int deviceid, int nStatusIndex, String statusData);
		
		/**
		 * Keypad stores the flag first, then raises online or offline on every call.
		 */
		void KeypadCommunicator_handleKeypadOnlineStatusChange(KeypadCommunicator communicator, boolean online);
		
		/**
		 * Keypad allocates its status arrays on this call, so it should arrive before button,
		 * colour and port updates.
		 */
		void KeypadCommunicator_handleKeypadInfo(KeypadCommunicator communicator, KeypadInfo keypadinfo);

		void KeypadCommunicator_handleKeypadSerialNumberReceived(KeypadCommunicator keypadCommunicator, String ipAddress, String unitSerialNo);

		/**
		 * Keypad refreshes its last-seen time on each pong.
		 */
		void KeypadCommunicator_handlePong(KeypadCommunicator keypadCommunicator);
}

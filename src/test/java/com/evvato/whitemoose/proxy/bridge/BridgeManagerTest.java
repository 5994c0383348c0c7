package com.evvato.whitemoose.proxy.bridge;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

import com.evvato.whitemoose.proxy.app.ProxyHarness;
import com.evvato.whitemoose.proxy.keypad.KeypadStandIn;

public class BridgeManagerTest {
	@Test
	public void aBonjourKeypadOnlineIsFoundBehindAManualOne() throws Exception {
		new KeypadStandIn(InetAddress.getByName("127.0.0.2"), 1320).start();
		KeypadStandIn configured = new KeypadStandIn(InetAddress.getByName("127.0.0.3"), 1320);
		// A serial number of its own, so the proxy does not merge the two bridges as duplicates.
		configured.m_Serial = "KP-0002";
		configured.start();
		final BridgeManager bm = ProxyHarness.startProxy("").get_BridgeManager();
		bm.CreateNewBridge("127.0.0.2", 1320, "", "found by Bonjour", false, false);
		bm.CreateNewBridge("127.0.0.3", 1320, "", "configured", true, false);		// the later id: looked at first
		ProxyHarness.await("both keypads online", new ProxyHarness.Condition() {
			public boolean holds() {
				return bm.get_BridgeItemByIPAddress("127.0.0.2").get_KeyPad().get_IsKeypadOnline()
						&& bm.get_BridgeItemByIPAddress("127.0.0.3").get_KeyPad().get_IsKeypadOnline();
			}
		});
		// Both variants must report connected keypads.
		assertTrue(bm.get_ConnectedKeypads(false));
		assertTrue(bm.get_ConnectedKeypads(true));
	}
}

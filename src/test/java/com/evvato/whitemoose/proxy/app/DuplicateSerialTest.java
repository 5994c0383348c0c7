package com.evvato.whitemoose.proxy.app;

import static com.evvato.whitemoose.proxy.app.ProxyHarness.await;

import java.net.InetAddress;

import org.junit.Test;

import com.evvato.rms.RMSServerStandIn;
import com.evvato.whitemoose.proxy.keypad.KeypadStandIn;

public class DuplicateSerialTest {
	@Test
	public void twoBridgesToKeypadsWithOneSerialNumberBecomeOne() throws Exception {
		new RMSServerStandIn(3839).start();
		new KeypadStandIn(InetAddress.getByName("127.0.0.2"), 1320).start();
		final MainApplication app = ProxyHarness.startProxy("unit.1.host=127.0.0.2\nunit.2.host=127.0.0.3\n");
		// Waiting for the first serial number ensures that the keypad found second is the one that
		// repeats it.
		await("the first keypad's serial number", new ProxyHarness.Condition() {
			public boolean holds() { return app.get_BridgeManager().get_BridgeItemByIPAddress("127.0.0.2").get_KeyPad().get_UnitSerialNumber().length() > 0; }
		});
		new KeypadStandIn(InetAddress.getByName("127.0.0.3"), 1320).start();	// the second comes up later, as keypads do
		await("one of the two bridges removed", new ProxyHarness.Condition() {
			public boolean holds() { return app.get_BridgeManager().get_BridgeItems().size() == 1; }
		});
	}
}

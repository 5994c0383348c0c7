package com.evvato.whitemoose.proxy.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.junit.Test;

/**
 * Starts the proxy as its main does, on the shipped config.properties, and talks to its telnet console.
 */
public class AppRunnerTest {
	/**
	 * The server may still be starting, so a refused connection is retried every 100 ms. Attempts
	 * run for n from 0 to 51, which gives 52 tries, about five seconds, before the last
	 * ConnectException is thrown.
	 */
	static Socket connect(int port) throws Exception {
		for (int n = 0; ; n++) {
			try {
				return new Socket("127.0.0.1", port);
			} catch (java.net.ConnectException ce) {
				if (n > 50) throw ce;
				Thread.sleep(100);
			}
		}
	}

	/**
	 * Returns the first line containing text, or null at end of stream. The socket's timeout ends
	 * the wait if nothing comes.
	 */
	static String readUntil(BufferedReader in, String text) throws Exception {
		for (String ln = in.readLine(); ln != null; ln = in.readLine()) {
			if (ln.contains(text)) return ln;
		}
		return null;
	}

	/**
	 * AppRunner.main starts the proxy on config.properties in the working directory. Its telnet
	 * console must greet on 2323 and list its commands after help.
	 */
	@Test
	public void startsFromConfigAndAnswersOnTelnet() throws Exception {
		AppRunner.main(new String[0]);
		Socket s = connect(2323);
		s.setSoTimeout(10000);
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		PrintWriter out = new PrintWriter(s.getOutputStream(), true);
		assertEquals("Welcome to AMX CP-RMS", in.readLine().trim());
		out.println("help");
		assertTrue(readUntil(in, "Available Commands: exit, msg on|off, ver") != null);
		s.close();
	}

	@Test
	public void createsABridgeForEachConfiguredUnit() throws Exception {
		java.io.File cfg = java.io.File.createTempFile("config", ".properties");
		cfg.deleteOnExit();
		java.nio.file.Files.write(cfg.toPath(), "unit.1.host=127.0.0.5\nunit.1.port=1320\n".getBytes());
		// A null listener and an empty ClientInfo are enough for construction. The bridge for unit
		// 1 exists right after construction, so no keypad needs to be listening at 127.0.0.5.
		com.evvato.whitemoose.proxy.app.MainApplication app = new com.evvato.whitemoose.proxy.app.MainApplication(
				null, new com.evvato.whitemoose.proxy.communications.ClientInfo(), cfg.getPath());
		assertEquals(1, app.get_BridgeManager().get_BridgeItems().size());
		assertTrue(app.get_BridgeManager().get_BridgeItemByIPAddress("127.0.0.5") != null);
	}
}

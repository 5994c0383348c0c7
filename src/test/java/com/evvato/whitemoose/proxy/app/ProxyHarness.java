/*
 * Gives the proxy tests a common way to start the proxy's core and wait for results. startProxy
 * writes a temporary config with the RMS server and maintenance interval, followed by the test's
 * own lines. It builds a fixed ClientInfo and a listener that prints log entries and ignores LED
 * events. It then constructs MainApplication on them. await polls a Condition until it holds or
 * twenty seconds pass, and awaitLine applies it to a whole line in a log Vector.
 */
package com.evvato.whitemoose.proxy.app;

import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import com.evvato.whitemoose.proxy.communications.ClientInfo;

/** Starts the proxy's core as AppRunner joins it, on a config of the test's, and waits on outcomes. */
public class ProxyHarness {
	public interface Condition {
		/**
		 * An exception from holds is not caught, so it ends await and fails the test at once.
		 */
		boolean holds() throws Exception;
	}

	public static MainApplication startProxy(String config) throws Exception {
		File cfg = File.createTempFile("config", ".properties");
		cfg.deleteOnExit();
		// The test's config is appended after the defaults, so every proxy started here has an RMS
		// server on loopback and a one-second maintenance interval.
		Files.write(cfg.toPath(), ("default.rmsserver=127.0.0.1\nkeypads.maintainanceinterval=1000\n" + config).getBytes());
		ClientInfo ci = new ClientInfo();
		ci.Manufacturer = "AMX";
		ci.Model = "CP-RMS Server";
		ci.SerialNo = "0123456789";
		ci.HardVersion = "1.0.0";
		ci.HostName = "localhost";
		ci.ProtocolVersion = "0.0.1";
		return new MainApplication(new WhiteMooseProxyAppEventListener() {
			public void WhiteMooseProxyApp_handleLogger_InfoEntry(WhiteMooseProxyApp app, String source, String text) { System.out.println("PROXY " + source + ": " + text); }
			public void WhiteMooseProxyApp_handleLogger_DebugEntry(WhiteMooseProxyApp app, String source, String text) { System.out.println("PROXY " + source + ": " + text); }
			public void WhiteMooseProxyApp_handleLogger_ErrorEntry(WhiteMooseProxyApp app, String source, String text) { System.out.println("PROXY " + source + ": " + text); }
			public void WhiteMooseProxyApp_handleLEDChange(WhiteMooseProxyApp app, int slot, int enabled) { }
			public void WhiteMooseProxyApp_handleLEDSet(MainApplication app, int led1, int led2, int led3, int led4) { }
		}, ci, cfg.getPath());
	}

	public static void await(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// The condition is checked before the deadline, so one that already holds returns at once.
		// Otherwise it is retried every 50 ms until twenty seconds have passed.
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for: " + what);
			Thread.sleep(50);
		}
	}

	public static void awaitLine(final Vector log, final String line) throws Exception {
		await(line, new Condition() {
			// Vector.contains compares with equals, so the awaited line must match a whole entry,
			// not a prefix.
			public boolean holds() { return log.contains(line); }
		});
	}
}

/*
 * Writes a config that enables telnet logging, a peergroup and a Bonjour service type. It then
 * starts a keypad and the proxy and turns on log messages over telnet. A Responder then advertises
 * three services from a text file: two with the proxy's peergroup at the same address and one with
 * another peergroup. The log must show one valid, one invalid and one duplicate, and the keypad
 * must then record a connection from the proxy.
 */
package com.evvato.whitemoose.proxy.server;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;

import javax.jmdns.JmDNS;

import org.junit.Test;

import com.evvato.whitemoose.proxy.keypad.KeypadStandIn;
import com.jalneno.jmdns.tools.Responder;

/** Runs in its own working directory, where it writes the proxy's config.properties. */
public class BonjourDiscoveryTest {
	@Test
	public void keypadsOfThePeergroupAdvertisedByResponderGetABridge() throws Exception {
		// only in the working directory that the build gives it (target/discovery)
		org.junit.Assume.assumeTrue(new File("").getAbsoluteFile().getName().equals("discovery"));
		// AppRunner.main reads config.properties from the working directory, so the file must be
		// written before main is called. Telnet on 2324 keeps this proxy's console apart from the
		// other tests' ports.
		Files.write(new File("config.properties").toPath(), ("enabletelnet=1\ntelnetport=2324\ntelnetdebuglevel=2\n"
				+ "peergroup=RMSPROXY\ndefault.bonjour=_rms._tcp.local.\ndefault.rmsserver=127.0.0.1\n"
				+ "keypads.maintainanceinterval=1000\n").getBytes());
		KeypadStandIn keypad = new KeypadStandIn(InetAddress.getByName("127.0.0.1"), 1402);
		keypad.start();
		AppRunner.main(new String[0]);
		Socket s = AppRunnerTest.connect(2324);
		s.setSoTimeout(60000);
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		new PrintWriter(s.getOutputStream(), true).println("msg on");

		File services = new File("services.txt");
		// Each record gives a name, a service type, a text entry and a port. The comment line and
		// blank lines between records must be skipped.
		Files.write(services.toPath(), ("Keypad A\n_rms._tcp\npeergroup=RMSPROXY\n1402\n"
				+ "# a comment and a blank line between records\n\n"
				+ "Keypad B\n_rms._tcp\npeergroup=RMSPROXY\n1402\n\n"
				+ "Other Keypad\n_rms._tcp\npeergroup=OTHER\n1403\n").getBytes());
		new Responder(JmDNS.create(), services.getPath());

		boolean valid = false, invalid = false, duplicate = false;
		// The three log lines may come in any order and among other lines. A null line means the
		// log ended early, and the 60-second socket timeout limits the whole wait.
		while (!(valid && invalid && duplicate)) {
			String ln = in.readLine();
			assertTrue("the proxy's log ended", ln != null);
			valid |= ln.contains("jmDNS:VALID Peergroup for IP'127.0.0.1'");
			invalid |= ln.contains("jmDNS:INVALID Peergroup for IP'127.0.0.1' with name 'Other Keypad'");
			// Keypad B repeats Keypad A's address, so only one of the two valid services may lead
			// to a connection.
			duplicate |= ln.contains("Duplicate IP Address, so not connecting");
		}
		// The connection is made after the log lines, so up to ten more seconds are allowed for
		// the keypad to record it.
		long end = System.currentTimeMillis() + 10000;
		while (!keypad.m_Received.contains("CONNECTED 127.0.0.1") && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(keypad.m_Received.contains("CONNECTED 127.0.0.1"));
		s.close();
	}
}

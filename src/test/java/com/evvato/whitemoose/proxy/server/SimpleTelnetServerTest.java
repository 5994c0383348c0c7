/*
 * Talks to a SimpleTelnetServer through Client, a helper that reads past the two-line banner and
 * skips blank lines. Commands are answered only to the client that asked. help, ver and version,
 * locale and unknown commands each have their own answer. A logged message reaches only a client
 * that has turned messages on, and exit or quit closes that client's connection.
 */
package com.evvato.whitemoose.proxy.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Locale;

import org.junit.Test;

public class SimpleTelnetServerTest {
	static class Client {
		Socket socket;
		BufferedReader in;
		PrintWriter out;
		Client(int port) throws Exception {
			socket = AppRunnerTest.connect(port);
			socket.setSoTimeout(5000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = new PrintWriter(socket.getOutputStream(), true);
			assertEquals("Welcome to AMX CP-RMS", next());
			assertEquals("=====================", next());
		}
		/**
		 * Skips blank lines and trims, so prompts and spacing do not matter, and returns null once
		 * the server closes the connection.
		 */
		String next() throws Exception {
			String ln = in.readLine();
			while (ln != null && ln.trim().length() == 0) ln = in.readLine();
			return (ln == null) ? null : ln.trim();
		}
		String ask(String command) throws Exception {
			out.println(command);
			return next();
		}
	}

	@Test
	public void commandsAndLogLinesPerClient() throws Exception {
		SimpleTelnetServer server = new SimpleTelnetServer(2325, "1.0.54");
		server.start();
		Client a = new Client(2325);
		assertEquals("Available Commands: exit, msg on|off, ver", a.ask("help"));
		assertEquals("1.0.54", a.ask("ver"));
		assertEquals("1.0.54", a.ask("version"));
		// locale answers with the JVM's default locale, so the expected text follows the machine.
		assertEquals("" + Locale.getDefault(), a.ask("locale"));
		assertEquals("Please retype command", a.ask("what"));

		// answers go to the client that asked; log lines only to those with msg on
		Client b = new Client(2325);
		assertEquals("Logging is on", a.ask("msg on"));
		server.LogMessage("first", false);
		assertEquals("SVR: first", a.next());
		assertEquals("Logging is off", a.ask("msg off"));
		// Messages are now off. The next line a reads must therefore be the ver answer, which
		// proves "second" was not sent to it.
		server.LogMessage("second", false);
		assertEquals("1.0.54", a.ask("ver"));
		assertEquals("1.0.54", b.ask("ver"));			// b has heard nothing before its own answer

		a.out.println("exit");
		// null means the server closed the connection after exit, and quit does the same for b.
		assertNull(a.next());
		b.out.println("quit");
		assertNull(b.next());
	}
}

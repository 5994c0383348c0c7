/*
 * Starts a GreenMail SMTP server before each test and stops it after. sendsAMail sends one mail
 * through SendMailBySMTP and checks the envelope sender, recipient, subject and body. It then
 * stops the server and expects the next sendMail to report failure.
 */
package com.draravo.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

/** Sends a mail to a GreenMail SMTP server on loopback port 25 (the test JVM runs as root in its own network). */
public class SendMailBySMTPTest {
	private GreenMail server;

	@Before
	public void startServer() {
		server = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void sendsAMail() throws Exception {
		new SendMailBySMTP().sendMail("127.0.0.1", "<proxy@example.com>", "<admin@example.com>",
				"Subject: keypad offline\r\n\r\nKeypad 1 went offline.");
		// Waits up to 5 s for exactly one mail, since delivery may finish after sendMail returns.
		assertTrue(server.waitForIncomingEmail(5000, 1));
		MimeMessage msg = server.getReceivedMessages()[0];
		// The Return-Path header holds the envelope sender given as the second argument, angle
		// brackets included.
		assertEquals("<proxy@example.com>", msg.getHeader("Return-Path")[0]);
		// The lookup finds the recipient only if the mail was delivered to the address given as
		// the third argument.
		assertEquals("admin@example.com", server.getUserManager().getUserByEmail("admin@example.com").getEmail());
		assertEquals("keypad offline", msg.getSubject());
		// The message text after the blank line becomes the body; trim drops line endings added in
		// transport.
		assertEquals("Keypad 1 went offline.", ((String)msg.getContent()).trim());

		server.stop();
		// With the server stopped, the connection fails and sendMail returns false instead of
		// throwing.
		assertFalse(new SendMailBySMTP().sendMail("127.0.0.1", "<proxy@example.com>", "<admin@example.com>", "Subject: lost"));
	}
}

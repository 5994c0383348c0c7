package com.draravo.lib.ipcommunications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

/** IPPort, ManagedIPPort and IPDaemon on loopback; each event is recorded as a line. */
public class IPCommunicationsTest implements IPPortEventListener, ManagedIPPortEventListener, IPDaemonEventListener {
	/**
	 * A Vector, whose methods are synchronized, because port threads add to it while the test
	 * thread calls contains.
	 */
	final Vector events = new Vector();
	/**
	 * Read by ManagedIPPort_handleCommunicationInit: when true, the init is answered with
	 * setCommunicationGood(true).
	 */
	boolean answerInit = true;

	/**
	 * Polls every 20 ms and fails after 10 s, showing every line recorded so far; lines must match
	 * exactly, so a DataIn line must equal one whole callback's bytes.
	 */
	void await(String event) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!events.contains(event)) {
			if (System.currentTimeMillis() > end) fail("no " + event + " in " + events);
			Thread.sleep(20);
		}
	}

	/**
	 * Retries every 20 ms, about 100 times, because a daemon's listener may not be bound yet;
	 * after that, the last ConnectException is rethrown.
	 */
	static Socket connect(int port) throws Exception {
		for (int n = 0; ; n++) {
			try { return new Socket("127.0.0.1", port); } catch (java.net.ConnectException ce) { if (n > 100) throw ce; Thread.sleep(20); }
		}
	}

	/**
	 * Loops because one read may return fewer than the n bytes asked for.
	 */
	static String read(Socket s, int n) throws Exception {
		byte[] b = new byte[n];
		InputStream in = s.getInputStream();
		for (int got = 0; got < n; got += in.read(b, got, n - got));
		return new String(b);
	}

	@Test
	public void ipPortConnectsReceivesWritesAndDisconnects() throws Exception {
		ServerSocket server = new ServerSocket(5001);
		// accept gives up after 5 s, so a port that never dials fails the test instead of hanging
		// it.
		server.setSoTimeout(5000);
		IPPort port = new IPPort("127.0.0.1", 5001, 4, 200, this);
		port.connect();
		Socket peer = server.accept();
		await("Connected");
		await("ReadyToSend");
		Thread.sleep(500);					// silent for longer than the read timeout
		// Data still arrives after the idle spell, so a read timeout must not drop the link.
		OutputStream out = peer.getOutputStream();
		out.write("0123456789".getBytes());
		// The ten bytes come as 0123, 4567 and 89, each DataIn carrying at most four.
		await("DataIn 0123");				// a read buffer of 4 bytes, as asked
		await("DataIn 89");					// only the bytes read
		assertTrue(port.write("ping\r".getBytes()));
		assertEquals("ping\r", read(peer, 5));
		port.disconnect();
		// connect right after disconnect must succeed, and the server then needs a fresh accept.
		assertTrue(port.connect());			// at once: a new connection
		peer = server.accept();
		peer.getOutputStream().write("again".getBytes());
		await("DataIn agai");
		port.disconnect();
		// After disconnect, write returns false instead of throwing.
		assertTrue(!port.write("lost".getBytes()));
		// events is never cleared in this test, so a Disconnected line from either disconnect
		// satisfies this wait.
		await("Disconnected");
		assertTrue(!port.isConnected());
		server.close();
	}

	@Test
	public void managedPortConnectsKeepsAliveAndReconnects() throws Exception {
		ServerSocket server = new ServerSocket(5002);
		ManagedIPPort port = new ManagedIPPort(this);
		port.setUseKeepAlives(true);
		// A short maintenance interval makes KeepAlive arrive well inside await's ten seconds.
		port.setMaintenanceInterval(200);
		port.Connect("127.0.0.1", 5002);
		Socket peer = server.accept();
		// The init handler sets expecting data and, because answerInit is still true, marks the
		// communication good.
		await("CommunicationInit");
		await("KeepAlive");
		peer.getOutputStream().write("hi\n".getBytes());
		await("DataIn hi\n");

		// the peer drops the link: the port connects again, to a peer that never answers
		answerInit = false;
		// Without the clear, the first CommunicationInit line would satisfy the wait below at
		// once.
		events.clear();
		peer.close();
		await("Disconnected");
		peer = server.accept();
		await("CommunicationInit");
		// so the link is reset
		assertEquals(-1, peer.getInputStream().read());
		// This server has no accept timeout, so the test blocks here until the port dials again
		// after the reset.
		peer = server.accept();
		port.Disconnect();
		server.close();
	}

	@Test
	public void ipDaemonServesSeveralClients() throws Exception {
		// Clients are identified as "host:port" of their own socket, as idA and idB are built
		// below.
		IPDaemon daemon = new IPDaemon(5003, "test", this);
		// The first client retries while the daemon's listener starts; by the time b connects, the
		// listener is up.
		Socket a = connect(5003);
		Socket b = new Socket("127.0.0.1", 5003);
		String idA = "127.0.0.1:" + a.getLocalPort(), idB = "127.0.0.1:" + b.getLocalPort();
		await("Connected " + idA);
		await("Connected " + idB);
		assertTrue(daemon.isListening());
		a.getOutputStream().write("from a".getBytes());
		await("DataIn " + idA + " from a");
		// write reaches only the named client, writeAll reaches both, and writeAllExclude skips
		// idA.
		daemon.write(idB, "one".getBytes());
		assertEquals("one", read(b, 3));
		daemon.writeAll("all".getBytes());
		assertEquals("all", read(a, 3));
		assertEquals("all", read(b, 3));
		daemon.writeAllExclude(idA, "but".getBytes());
		assertEquals("but", read(b, 3));
		// a client given a read timeout sends its queue between reads
		IPDaemon.IPDaemonClient client = daemon.getClient(idB);
		// With a read timeout of 100 ms the client has gaps between reads in which queued data can
		// go out.
		client.setTimeout(100);
		b.getOutputStream().write("x".getBytes());		// ends the read under way; the next ones time out
		await("DataIn " + idB + " x");
		client.writeQueued("q1".getBytes());
		client.writeQueued("q2".getBytes());
		// The queue is sent only once sending is allowed, and in the order it was queued, so the
		// reads show "q1q2".
		client.setOKtoSendTrue();
		// If the queue were never flushed, the read would fail after 5 s instead of hanging.
		b.setSoTimeout(5000);
		assertEquals("q1q2", read(b, 4));
		daemon.disconnect(idA);
		// This returns -1 only if a received nothing after "all", so it also shows that
		// writeAllExclude left a out.
		assertEquals(-1, a.getInputStream().read());
		// a second daemon on the same port cannot listen, and says so
		new IPDaemon(5003, "second", this);
		await("Error IPDaemon");
		// Listening ends on another thread, hence the poll of up to 5 s that follows.
		daemon.stopListening(true);
		long end = System.currentTimeMillis() + 5000;
		while (daemon.isListening() && System.currentTimeMillis() < end) Thread.sleep(20);
		assertTrue(!daemon.isListening());
		try {
			new Socket("127.0.0.1", 5003);
			fail("still accepting");
		} catch (java.net.ConnectException expected) {
		}
		// Clients connected before stopListening stay open and writable.
		daemon.write(idB, "kept".getBytes());
		assertEquals("kept", read(b, 4));
		// Restarting uses the same port, so the new client goes through connect()'s retries.
		daemon.startListening(5003);			// and listens again
		Socket c = connect(5003);
		await("Connected 127.0.0.1:" + c.getLocalPort());

		// a daemon with no event handler keeps accepting
		new IPDaemon(5004, "quiet", null);
		connect(5004).close();
		Thread.sleep(300);
		new Socket("127.0.0.1", 5004).close();
	}

	public void IPPort_handleConnected(IPPort p, String d, int s) { events.add("Connected"); }
	public void IPPort_handleConnectionStatus(IPPort p, String e, String d, int s) { }
	public void IPPort_handleDisconnected(IPPort p, String d, int s) { events.add("Disconnected"); }
	public void IPPort_handleReadyToSend(IPPort p) { events.add("ReadyToSend"); }
	public void IPPort_handleError(IPPort p, String d, int e) { }
	/**
	 * Records the raw bytes rather than the text, so DataIn lines show exactly what was read.
	 */
	public void IPPort_handleDataIn(IPPort p, boolean eol, String text, byte[] b) { events.add("DataIn " + new String(b)); }
	public void IPPort_handleDebugInfo(IPPort p, String m) { }

	public void ManagedIPPort_handleConnected(ManagedIPPort p, String d, int s) { }
	public void ManagedIPPort_handleConnectionStatus(ManagedIPPort p, String e, String d, int s) { }
	public void ManagedIPPort_handleDisconnected(ManagedIPPort p, String d, int s) { events.add("Disconnected"); }
	/**
	 * The handler must set expecting data before the port can judge the peer; leaving
	 * communication good unset simulates a peer that never answers.
	 */
	public void ManagedIPPort_handleCommunicationInit(ManagedIPPort p) {
		events.add("CommunicationInit");
		p.setExpectingData(true);
		if (answerInit) p.setCommunicationGood(true);
	}
	public void ManagedIPPort_handleKeepAlive(ManagedIPPort p) { events.add("KeepAlive"); }
	/**
	 * The managed port's lines are built from the text argument, not the bytes.
	 */
	public void ManagedIPPort_handleDataIn(ManagedIPPort p, String text, byte[] b) { events.add("DataIn " + text); }
	public void ManagedIPPort_handleError(ManagedIPPort p, String d, int e) { }
	public void ManagedIPPort_handleDebugInfo(ManagedIPPort p, String m) { }

	public void IPDaemon_handleConnected(IPDaemon d, String id, String desc, int s) { events.add("Connected " + id); }
	public void IPDaemon_handleConnectionStatus(IPDaemon d, String id, String e, String desc, int s) { }
	public void IPDaemon_handleDisconnected(IPDaemon d, String id, String desc, int s) { }
	public void IPDaemon_handleReadyToSend(IPDaemon d, String id) { }
	public void IPDaemon_handleError(IPDaemon d, String id, String desc, int e) { events.add("Error " + id); }
	/**
	 * Records the client id with the bytes, so a test can tell which client sent them.
	 */
	public void IPDaemon_handleDataIn(IPDaemon d, String id, boolean eol, String text, byte[] b) { events.add("DataIn " + id + " " + new String(b)); }
	public void IPDaemon_handleDebugInfo(IPDaemon d, String id, String info) { }
}

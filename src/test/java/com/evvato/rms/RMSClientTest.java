/*
 * Covers two parts of the RMS client. The first is the ConnectLinx table of room info, action
 * groups and actions, whose XML text is rebuilt as entries are added and removed. The second is
 * the client's reading of a Ping that reaches it over a socket in two separate writes, which must
 * still be answered with a Pong.
 */
package com.evvato.rms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.draravo.util.ByteBuffer;

/** RMSClient's ConnectLinx table, and its reading of a packet that comes in two pieces. */
public class RMSClientTest implements RMSCommunications {
	@Test
	public void connectLinxRebuildsItsXmlAndKeepsActionIds() throws Exception {
		ConnectLinx.RMSConnectLinx linx = new ConnectLinx.RMSConnectLinx(null);
		// The room name holds & and < so that parsing the XML and reading the name back proves
		// both are escaped in the text and restored by a standard parser.
		linx.SetRoomInfo("1", "R&D <Lab>", "Floor 2", "Facilities", "");
		linx.AddActionGroup("Keypad", "KEYPAD");
		linx.AddAction("KEYPAD", "BUTTON-1", 11, "Projector On", "", 0);
		linx.AddActionGroup("Projector", "1");
		linx.AddAction("1", "DEVFUNC-1", 1001001, "Power On", "", 0);
		int length = linx.getiConnectLinxData_Length();			// asked for first: the XML is built for it
		assertEquals(linx.getiConnectLinxData().length(), length);
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(linx.getiConnectLinxData())));
		assertEquals("R&D <Lab>", xml.getElementsByTagName("name").item(0).getTextContent());
		// Removing the KEYPAD actions must drop "Projector On" from the rebuilt XML.
		linx.RemoveActions("KEYPAD");
		assertFalse(linx.getiConnectLinxData().contains("Projector On"));
		linx.RemoveActionGroup("Keypad", "KEYPAD");
		// Dropping the keypad group leaves the projector group's action still found by its id,
		// 1001001.
		assertEquals("Power On", linx.GetActionFromCntLxID(1001001).Name);
	}

	@Test
	public void aPingInTwoPiecesIsAnswered() throws Exception {
		// The test takes the server's side on RMSProtocol.RMSPORT, and accept waits up to ten
		// seconds for the client to connect.
		ServerSocket server = new ServerSocket(RMSProtocol.RMSPORT);
		server.setSoTimeout(10000);
		new RMSClient(null, "127.0.0.1").Connect();
		Socket client = server.accept();
		client.setSoTimeout(5000);
		RMSPacket ping = new RMSPacket();
		ping.MessageType = RMS_MsgType.Ping;
		ping.MessageData = new byte[0];
		byte[] bytes = RMSProtocol.CreatePacketWithHeader(ping);
		OutputStream out = client.getOutputStream();
		// The first 10 bytes go alone, and the 300 ms pause makes them likely to arrive as a
		// separate read, so the client has to join the pieces into one packet before answering.
		out.write(bytes, 0, 10);
		out.flush();
		Thread.sleep(300);
		out.write(bytes, 10, bytes.length - 10);
		out.flush();

		ByteBuffer rx = new ByteBuffer();
		InputStream in = client.getInputStream();
		byte[] buf = new byte[4096];
		// Every read is appended to rx, so a header split across reads is still found. Other
		// packets before the Pong are skipped, end of stream fails the test, and five seconds
		// without data ends it with a timeout.
		while (true) {										// the client's packets, until a pong
			int n = in.read(buf);
			if (n < 0) fail("no pong");
			rx.append(buf, 0, n);
			// Each header start in rx is examined only once 23 bytes from it have arrived. Byte 22
			// must be HEADEREND, and bytes 19 to 21 decode to the message type. For example, a
			// header at 0 needs rx to hold at least 23 bytes.
			for (int start = rx.indexof(RMSProtocol.HEADERSTART); start >= 0 && start + 23 <= rx.length(); start = rx.indexof(RMSProtocol.HEADERSTART, start + 1))
				if (rx.UByteAt(start + 22) == RMSProtocol.HEADEREND && RMSProtocol.Decode_16bitValue(rx.substring(start + 19, start + 22)) == RMS_MsgType.Pong)
					return;
		}
	}
}

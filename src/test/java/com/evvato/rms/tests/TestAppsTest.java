/*
 * Runs the RMS client test program and the IPPort test program against local servers, through
 * system properties that point them at loopback. The first test reads the RMS server's log for the
 * login, devices, parameters and values the program registers. It then drives source usage and
 * system power values directly and checks what reaches the server. The second watches the console
 * receive the IPPort program's lines. It then checks that an IPPort reporting to IPPort_TestClass
 * sends its greeting as soon as it connects.
 */
package com.evvato.rms.tests;

import static com.evvato.whitemoose.proxy.app.ProxyHarness.await;
import static com.evvato.whitemoose.proxy.app.ProxyHarness.awaitLine;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import com.draravo.lib.ipcommunications.IPPort;
import com.draravo.lib.ipcommunications.tests.IPPort_TestApp;
import com.draravo.lib.ipcommunications.tests.IPPort_TestClass;
import com.draravo.lib.ipcommunications.tests.NetLinxConsoleStandIn;
import com.evvato.rms.RMSServerStandIn;

/** The two test programs, started as the README starts them, against their stand-ins. */
public class TestAppsTest {
	@Test
	public void rmsClientTestAppRegistersItsSystemAndTogglesValues() throws Exception {
		// rmsclient.host is set before the program object is made, so its client connects to the
		// RMS server on 3839 on loopback.
		final RMSServerStandIn rms = new RMSServerStandIn(3839);
		rms.start();
		System.setProperty("rmsclient.host", "127.0.0.1");
		RMSClient_TestClass app = new RMSClient_TestClass();		// as RMSClient_TestApp.main starts it
		app.Run();
		awaitLine(rms.m_Log, "LOGIN room=ProxyTestSystem owner=SampleVendor location=Sample-Town uuid=1234567890123456789");
		awaitLine(rms.m_Log, "DEVICE 5000:1:1 AMX CP2016");
		awaitLine(rms.m_Log, "DEVICE 5001:1:1 Panasonic PT6500");
		// A parameter is first registered with an empty value, and its value of 102 arrives as a
		// separate line after that.
		awaitLine(rms.m_Log, "PARAM 5001:1:1 Lamp Hours = ");
		awaitLine(rms.m_Log, "VALUE 5001:1:1 Lamp Hours = 102");
		awaitLine(rms.m_Log, "VALUE 5001:1:1 Power = 0");
		awaitLine(rms.m_Log, "VALUE 5000:1:1 Device Online = 0");
		await("the ConnectLinx functions", new com.evvato.whitemoose.proxy.app.ProxyHarness.Condition() {
			public boolean holds() { return rms.m_ConnectLinxXML.contains("<name>Button 08</name>"); }
		});

		// source usage has its own device; a value outside a parameter's list is not sent
		awaitLine(rms.m_Log, "DEVICE 0:0:0 Source Usage");
		// DVD is added to the source usage device first, so the value 5 that follows has a
		// parameter to update.
		app.rmsClient.AddDeviceParameter_Simple("RMSStockDevice-SourceUsage", "DVD", "DVD", true);
		app.rmsClient.SetStockParam_SourceUsage("DVD", 5);
		awaitLine(rms.m_Log, "VALUE 0:0:0 DVD = 5");
		// Standby is not in the system power parameter's list. DVD = 6 is awaited afterwards, so
		// any power update would already have reached the server when the recorded value is read.
		app.rmsClient.UpdateDeviceParameterValue("RMSStockDevice-System", "RMSStockParam-SysPower", "Standby");
		app.rmsClient.SetStockParam_SourceUsage("DVD", 6);
		awaitLine(rms.m_Log, "VALUE 0:0:0 DVD = 6");
		assertEquals("1", rms.m_Values.get("0:1:0 Power"));			// as registered
	}

	@Test
	public void ipPortTestAppTalksToTheConsole() throws Exception {
		// The console listens on 2300, and the ipport properties are set before main so the
		// program connects there.
		NetLinxConsoleStandIn console = new NetLinxConsoleStandIn(2300);
		System.setProperty("ipport.host", "127.0.0.1");
		System.setProperty("ipport.port", "2300");
		IPPort_TestApp.main(new String[0]);
		awaitLine(console.m_Received, "msg on");
		awaitLine(console.m_Received, "hello");

		// an IPPort reporting to the test class greets its peer on connecting
		ServerSocket peer = new ServerSocket(2301);
		peer.setSoTimeout(5000);
		new IPPort("127.0.0.1", 2301, 256, new IPPort_TestClass()).connect();
		Socket port = peer.accept();
		port.setSoTimeout(5000);
		// Eight bytes is exactly the length of "msg on\r\n". readFully blocks until all of them
		// arrive, or the five-second timeout ends the test.
		byte[] greeting = new byte[8];
		new DataInputStream(port.getInputStream()).readFully(greeting);
		assertEquals("msg on\r\n", new String(greeting));
	}
}

package com.draravo.lib.ipcommunications.tests;

/**
 * IPPort_TestApp, top level class for the test application.
 */
public class IPPort_TestApp {

	/**
	 * main entry point to the application.
	 *
	 * @param args as specified to the application
	 * @see java.lang.String
	 */
	public static void main(String[] args) {
		// Construction alone opens the connection; everything after that runs in the event
		// callbacks.
		new IPPort_TestClass();
	}
}

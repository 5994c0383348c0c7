package com.draravo.netlinx;

import com.evvato.duet.da.NetLinxDevice;



public class G4API {

	/*
	 * 
	 * This class is a wrapper for GLOBAL API calls
	 * 
	 * for -not so global- G4 commands using NetLinx Device references
	 * see class NetLinxDeviceUtil
	 * 
	 */

	public G4API() {
	}

	
	// IMAGES/WEBENGINE CLASS
	
	public static class DynamicImages {

		public DynamicImages() {
		}

		/**
		 * Each method here builds a single command string and sends it to the given panel as is.
		 */
		public static void addHttpResource(NetLinxDevice dev,
				String resourcename) {
			dev.sendCommand("^RAF-" + resourcename);
		}

		/**
		 * Modify Http Resources
		 * 
		 * @param dev
		 *            : G4 to send string to
		 * @param resourcename
		 * @param host
		 * @param path
		 * @param file
		 * @param refresh
		 */
		public static void modHttpResource(NetLinxDevice dev,
				String resourcename, String host, String path, String file,
				int refresh) {
			// With resource "cam", host "srv", path "img", file "a.jpg" and refresh 5, this sends
			// "^RMF-cam,%P0%Hsrv%Aimg%Fa.jpg%R5".
			dev.sendCommand("^RMF-" + resourcename + ",%P0%H" + host + "%A" + path + "%F" + file + "%R" + refresh);
		}

		public static void setButtonBMPResource(NetLinxDevice dev,
				int btnaddress, String resourcename) {
			// The 0 between the address and the value is sent unchanged, as in the text command.
			dev.sendCommand("^BBR-" + btnaddress + ",0," + resourcename);
		}
	}
	
	
	
	
	//TEXT SETTER CLASS
	


	/**
	 * Send string to a specific text button address on the G4 panel
	 * 
	 * @param dev
	 *            : G4 to send string to
	 * @param btnaddress
	 *            : address of button or range - needs to be a text button like
	 *            ^BMF
	 * @param text
	 *            : string to set to the button
	 */
	public static void setTextSimple(NetLinxDevice dev, int btnaddress,
			String text) {
		// The text is sent unescaped, so any commas in it go to the panel as part of the command.
		dev.sendCommand("^TXT-" + btnaddress + ",0," + text);
	}

	
	

	// Desc. : NETLINX INTERNAL CHANNEL (PUSH BIT ON AND OFF)

	/**
	 * Set a button visible on a G4 panel
	 * 
	 * @param dev
	 *            : G4 to send string to
	 * @param btnaddress
	 *            : address of button or range
	 * @param visible
	 *            : true means set button visible
	 */
	public static void setButtonVisible(NetLinxDevice dev, int btnaddress,
			boolean visible) {
		// The flag goes out as 1 or 0.
		dev.sendCommand("^SHO-" + btnaddress + "," + (visible ? 1 : 0));

	}

	/**
	 * Set buttons visible on a G4 panel
	 * 
	 * @param dev
	 *            : G4 to send string to
	 * @param btnaddresses
	 *            : addresses of button or range
	 * @param visible
	 *            : true means set button visible
	 */
	public static void setButtonsVisible(NetLinxDevice dev, int[] btnaddresses,
			boolean visible) {
		// Sends one command per address in array order. An empty array sends nothing, and a null
		// array throws NullPointerException.
		for (int n = 0; n < btnaddresses.length; n++)
			setButtonVisible(dev, btnaddresses[n], visible);

	}

	/**
	 * Set a button enabled on a G4 panel
	 * 
	 * @param dev
	 *            : G4 to send string to
	 * @param btnaddress
	 *            : address of button or range
	 * @param enabled
	 *            : true means set button enabled
	 */
	public static void setButtonEnabled(NetLinxDevice dev, int btnaddress,
			boolean enabled) {
		// The flag goes out as 1 or 0.
		dev.sendCommand("^ENA-" + btnaddress + "," + (enabled ? 1 : 0));

	}

	/**
	 * Set buttons enabled on a G4 panel
	 * 
	 * @param dev
	 *            : G4 to send string to
	 * @param btnaddresses
	 *            : addresses of button or range
	 * @param enabled
	 *            : true means set button enabled
	 */
	public static void setButtonsEnabled(NetLinxDevice dev, int[] btnaddresses,
			boolean enabled) {
		// Same as setButtonsVisible: one command per address, nothing for an empty array.
		for (int n = 0; n < btnaddresses.length; n++)
			setButtonEnabled(dev, btnaddresses[n], enabled);

	}

}

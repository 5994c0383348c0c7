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
		throw new Error(
				"Unresolved compilation problems: \n\tThe import com.evvato cannot be resolved\n\tNetLinxDevice cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n");
	}

	
	// IMAGES/WEBENGINE CLASS
	
	public static class DynamicImages {

		public DynamicImages() {
			throw new Error(
					"Unresolved compilation problems: \n\tThe import com.evvato cannot be resolved\n\tNetLinxDevice cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n\tNetLinxDevice cannot be resolved to a type\n");
		}

		public static void addHttpResource(NetLinxDevice dev,
				String resourcename) {
			throw new Error(
					"Unresolved compilation problem: \n\tNetLinxDevice cannot be resolved to a type\n");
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
			throw new Error(
					"Unresolved compilation problem: \n\tNetLinxDevice cannot be resolved to a type\n");
		}

		public static void setButtonBMPResource(NetLinxDevice dev,
				int btnaddress, String resourcename) {
			throw new Error(
					"Unresolved compilation problem: \n\tNetLinxDevice cannot be resolved to a type\n");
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
		throw new Error(
				"Unresolved compilation problem: \n\tNetLinxDevice cannot be resolved to a type\n");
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
		throw new Error(
				"Unresolved compilation problem: \n\tNetLinxDevice cannot be resolved to a type\n");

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
		throw new Error(
				"Unresolved compilation problem: \n\tNetLinxDevice cannot be resolved to a type\n");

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
		throw new Error(
				"Unresolved compilation problem: \n\tNetLinxDevice cannot be resolved to a type\n");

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
		throw new Error(
				"Unresolved compilation problem: \n\tNetLinxDevice cannot be resolved to a type\n");

	}

}

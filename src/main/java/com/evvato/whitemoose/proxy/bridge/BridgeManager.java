/*
 * Keeps the table of keypad bridges, keyed by a generated integer ID, along with running totals
 * about them. CreateNewBridge builds and starts a BridgeItem unless one already serves that IP
 * address. After that, each item calls back through the BridgeItemEventListener methods when it
 * reaches or loses RMS, when its keypad goes online or offline, and when the keypad reports its
 * serial number. These callbacks update the counters and the shared KeypadReport, then pass the
 * new totals to the BridgeManagerEventListener if one was given. A serial-number callback can also
 * remove another item that holds the same serial at a different address.
 */
package com.evvato.whitemoose.proxy.bridge;

import com.evvato.rms.RMSClient;
import com.evvato.whitemoose.proxy.communications.ClientInfo;
import com.evvato.whitemoose.proxy.keypad.Keypad;
import com.evvato.whitemoose.proxy.keypad.structures.KeypadReport;
import com.draravo.util.LoggerDaemon;

import java.util.Hashtable;

public class BridgeManager implements BridgeItemEventListener
{
	/**
	 * Maps an Integer ID to a BridgeItem. get_BridgeItems returns this same table, so callers see
	 * the live contents and can change them.
	 */
	private Hashtable m_BridgeItems = new Hashtable();
	private ClientInfo m_ClientInfo;
	private String m_defaultRMSServerAddr;
	/**
	 * Set to 1 in the constructor, and GenerateNewID increments before returning, so the first
	 * bridge gets ID 2 and no ID is below 2. This means the -1 that
	 * BridgeItem_keypadSerialNumberReceived uses for "nothing to remove" cannot clash with a real
	 * ID.
	 */
	private int m_keypadidgenerator = 0;
	/**
	 * The constructor always replaces this 5000 default with its argument, which is then passed to
	 * each new BridgeItem.
	 */
	private int m_kpdMaintenanceInterval = 5000;
	private int m_rmsconnectionscount = 0;
	private int m_keypadsbonjourcount = 0;
	private int m_keypadsmanualcount = 0;
	/**
	 * These count bridges ever created of each kind, and nothing here lowers them. The online
	 * counts above differ: they rise and fall with the online and offline callbacks.
	 */
	private int m_totalmanualkeypadsadded = 0;
	private int m_totalbonjourkeypadsadded = 0;
	private BridgeManagerEventListener m_EventListener;
	private KeypadReport m_keypadreport;
	/**
	 * Number of items in the table: raised when a bridge is created, lowered when a duplicate is
	 * removed.
	 */
	private int m_totalbridgeitems = 0;
	private LoggerDaemon m_Logger = null;

	public BridgeManager(BridgeManagerEventListener eventListener, ClientInfo clientinfo, int kpdMaintenanceInterval, String defaultRMSServerAddr)
	{
		m_Logger = new LoggerDaemon("BridgeManager");

		m_EventListener = eventListener;

		m_ClientInfo = clientinfo;

		m_kpdMaintenanceInterval = kpdMaintenanceInterval;

		m_defaultRMSServerAddr = defaultRMSServerAddr;

		m_keypadidgenerator = 1;

		// The report receives this manager and exists before any bridge is created, so every
		// callback finds it in place.
		m_keypadreport = new KeypadReport(this);
	}
	private int GenerateNewID()
	{
		m_keypadidgenerator++;
		return m_keypadidgenerator;
	}
	/**
	 * Returns the new bridge's ID. If an existing item's keypad already has this IP address
	 * (compared ignoring case), it returns that item's ID and creates, counts and starts nothing.
	 * The manual flag decides which creation total and which report field grow.
	 */
	public int CreateNewBridge(String kpd_Address, int kpd_Port, String kpd_MacAddress, String kpd_DisplayName, boolean b_IsManualKeypad, boolean lDebug)
	{
		BridgeItem bi = get_BridgeItemByIPAddress(kpd_Address); 

		if (bi == null)
		{
			int id = GenerateNewID();

			if (b_IsManualKeypad == true)
			{
				m_totalmanualkeypadsadded++;
				m_keypadreport.set_TotalManualKeypads(m_totalmanualkeypadsadded);
			}
			else
			{
				m_totalbonjourkeypadsadded++;
				m_keypadreport.set_TotalBonjourKeypads(m_totalbonjourkeypadsadded);
			}
			//- only add new bridges that dont have duplicate IP addresses


			BridgeItem newBridge = new BridgeItem(this, m_ClientInfo, id, kpd_Address, kpd_Port, kpd_MacAddress, kpd_DisplayName, b_IsManualKeypad, m_kpdMaintenanceInterval, m_defaultRMSServerAddr);
	
			synchronized(m_BridgeItems)
			{
				m_BridgeItems.put(new Integer(id), newBridge);
			}

			// The item goes into the table before start(), so any callback it raises once running
			// can already find it there. The count event is raised only after start().
			newBridge.start();
			m_totalbridgeitems++;
			RaiseEvent_BridgeItemCountChange(m_totalbridgeitems);
			return id;
		}
		else
		{
			m_Logger.infoEntry("Duplicate IP Address, so not connecting");
			return bi.get_ID();
		}
	}
	public BridgeItem get_BridgeItemByID(int BridgeItemID)
	{
		return (BridgeItem) m_BridgeItems.get(new Integer(BridgeItemID));
	}
	/**
	 * Scans every item in turn and returns the first match, or null. Items whose keypad or keypad
	 * address is still null are skipped, so they never count as a duplicate for any address.
	 */
	public BridgeItem get_BridgeItemByIPAddress(String IPAddress)
	{
		if(m_BridgeItems != null)
		{
			java.util.Enumeration bridgeitems = m_BridgeItems.elements();
			while (bridgeitems.hasMoreElements())
			{
				BridgeItem bi = (BridgeItem) bridgeitems.nextElement();
				if(bi.get_KeyPad() != null)
				{
					if (bi.get_KeyPad().get_IPAddress() != null)
					{
						if (bi.get_KeyPad().get_IPAddress().equalsIgnoreCase(IPAddress))
						{
							return bi;
						}
					}
				}
			}
			return null;
		}
		else
		{
			if (m_Logger != null)
			{
				m_Logger.errorEntry("get_BridgeItemByIPAddress m_bridgeitems == null");
			}
		}
		return null;
	}
	public ClientInfo getClientInfo()
	{
		return m_ClientInfo;
	}
	/**
	 * With BonjourTest false, this answers whether any keypad is online; with true, only
	 * non-manual keypads count. Example: a manual keypad online, then a non-manual one online. The
	 * first sets only the any-flag, and under BonjourTest the loop goes on; the second sets the
	 * non-manual flag and ends the loop, so true comes back in both modes.
	 */
	public boolean get_ConnectedKeypads(boolean BonjourTest) //- returns true if at least one keypad is online
	{
		boolean lIsAnyKeypadOnline = false;
		boolean lIsAnyBonjourKeypadOnline = false;
		if(m_BridgeItems != null)
		{
			java.util.Enumeration bridgeitems = m_BridgeItems.elements();
			while (bridgeitems.hasMoreElements())
			{
				BridgeItem bi = (BridgeItem)bridgeitems.nextElement();
				if(bi != null)
				{
					Keypad kp = bi.get_KeyPad();
					if(kp != null)
					{
						if (kp.get_IsKeypadOnline() == true)
						{
							lIsAnyKeypadOnline = true;
							if (kp.get_IsKeypadManual() == false)
							{
								lIsAnyBonjourKeypadOnline = true;
							}
							// a Bonjour keypad may still follow a manual one
							if (lIsAnyBonjourKeypadOnline || !BonjourTest)
								break;
						}
					}
				}
			}
		}
		else
		{
			if (m_Logger !=null)
			{
				m_Logger.errorEntry("get_ConnectedKeypads m_bridgeitems == null");
			}
		}
		if (BonjourTest == true)
		{
			return lIsAnyBonjourKeypadOnline;
		}
		else
		{
			return lIsAnyKeypadOnline;
		}
	}
	/**
	 * Affects only bridges created later; existing items keep the address string they were given
	 * when they were constructed.
	 */
	public void set_DefaultRMSServer( String _defaultrmsserver)
	{
		m_defaultRMSServerAddr = _defaultrmsserver;
	}
	public String get_DefaultRMSServer()
	{
		return m_defaultRMSServerAddr;
	}
	private void RaiseEvent_RMSConnectionCountChange(int Rmsconnectionscount)
	{
		if( m_EventListener != null)
			m_EventListener.BridgeManager_RMSConnectionCountChange(this, Rmsconnectionscount);
	}
	/**
	 * Does nothing if the item has no keypad yet. Otherwise it reads, increments and writes back
	 * the report's count for the keypad's kind, then raises the overall total. The counts stay
	 * balanced only while each BridgeItem_RMSDisconnected matches an earlier connect for a keypad
	 * of the same kind.
	 */
	public void BridgeItem_RMSConnected(BridgeItem bridgeItem, RMSClient rmsClient)
	{
		if (bridgeItem.get_KeyPad() != null)
		{
			if (bridgeItem.get_KeyPad().get_IsKeypadManual() == true)
			{
				int n = m_keypadreport.get_TotalManualKeypads_ConnectedToRMS();
				n++;
				m_keypadreport.set_TotalManualKeypads_ConnectedToRMS(n);
			}
			else
			{
				int n = m_keypadreport.get_TotalBonjourKeypads_ConnectedToRMS();
				n++;
				m_keypadreport.set_TotalBonjourKeypads_ConnectedToRMS(n);
			}
			m_rmsconnectionscount++;
			RaiseEvent_RMSConnectionCountChange(m_rmsconnectionscount);
		}
	}
	/**
	 * Mirror of BridgeItem_RMSConnected: it lowers the same report field and the same overall
	 * total, then raises the event.
	 */
	public void BridgeItem_RMSDisconnected(BridgeItem bridgeItem, RMSClient rmsClient)
	{
		if (bridgeItem.get_KeyPad() != null)
		{
			if (bridgeItem.get_KeyPad().get_IsKeypadManual() == true)
			{
				int n = m_keypadreport.get_TotalManualKeypads_ConnectedToRMS();
				n--;
				m_keypadreport.set_TotalManualKeypads_ConnectedToRMS(n);
			}
			else
			{
				int n = m_keypadreport.get_TotalBonjourKeypads_ConnectedToRMS();
				n--;
				m_keypadreport.set_TotalBonjourKeypads_ConnectedToRMS(n);
			}
			m_rmsconnectionscount--;
			RaiseEvent_RMSConnectionCountChange(m_rmsconnectionscount);
		}
	}
	/**
	 * keypad must not be null, because it is dereferenced without a check. The online count for
	 * its kind drops by one, and the new value goes to both the report and the listener.
	 */
	public void BridgeItem_KeypadOffline(BridgeItem bridgeItem, Keypad keypad)
	{
		if (keypad.get_IsKeypadManual() == true)
		{
			m_keypadsmanualcount--;
			m_keypadreport.set_TotalManualKeypads_Online(m_keypadsmanualcount);
			RaiseEvent_KeypadManualCountChange(m_keypadsmanualcount);
		}
		else
		{
			m_keypadsbonjourcount--;
			m_keypadreport.set_TotalBonjourKeypads_Online(m_keypadsbonjourcount);
			RaiseEvent_KeypadBonjourCountChange(m_keypadsbonjourcount);
		}
	}
	private void RaiseEvent_BridgeItemCountChange(int BridgeItemCount)
	{
		if( m_EventListener != null)
			m_EventListener.BridgeManager_BridgeItemCountChange(this, BridgeItemCount);
	}
	private void RaiseEvent_KeypadBonjourCountChange(int KeypadsBonjourCount)
	{
		if( m_EventListener != null)
			m_EventListener.BridgeManager_KeypadBonjourCountChange(this, KeypadsBonjourCount);
	}
	private void RaiseEvent_KeypadManualCountChange(int KeypadsManualCount)
	{
		if( m_EventListener != null)
			m_EventListener.BridgeManager_KeypadManualCountChange(this, KeypadsManualCount);
	}
	/**
	 * Counterpart of BridgeItem_KeypadOffline. Only these two callbacks change
	 * m_keypadsmanualcount and m_keypadsbonjourcount.
	 */
	public void BridgeItem_KeypadOnline(BridgeItem bridgeItem, Keypad keypad)
	{
		if (keypad.get_IsKeypadManual() == true)
		{
			m_keypadsmanualcount++;
			m_keypadreport.set_TotalManualKeypads_Online(m_keypadsmanualcount);
			RaiseEvent_KeypadManualCountChange(m_keypadsmanualcount);
		}
		else
		{
			m_keypadsbonjourcount++;
			m_keypadreport.set_TotalBonjourKeypads_Online(m_keypadsbonjourcount);
			RaiseEvent_KeypadBonjourCountChange(m_keypadsbonjourcount);
		}
	}
	public KeypadReport get_KeypadReport()
	{
		return m_keypadreport;
	}
	public Hashtable get_BridgeItems()
	{
		return m_BridgeItems;
	}
	/**
	 * Finds another item whose keypad has the same serial (ignoring case) but a different IP
	 * address. Because the loop stops at the first hit, at most one item is removed per call.
	 * Example: item 2 at address X and item 3 at address Y both hold serial A1; a call with Y and
	 * A1 removes item 2 and lowers the total by one. Items that match both serial and address are
	 * kept.
	 */
	public void BridgeItem_keypadSerialNumberReceived(BridgeItem bridgeItem, String ipAddress, String unitSerialNo)
	{
		//- go through bridgeitems, find duplicates & kill duplicates

		int nIDToRemove = -1;

		if(m_BridgeItems != null)
		{
			java.util.Enumeration bridgeitems = m_BridgeItems.elements();
			while (bridgeitems.hasMoreElements())
			{
				BridgeItem bi = (BridgeItem) bridgeitems.nextElement();
				if(bi.get_KeyPad() != null)
				{
					if (bi.get_KeyPad().get_UnitSerialNumber() != null)
					{
						if (bi.get_KeyPad().get_UnitSerialNumber().equalsIgnoreCase(unitSerialNo) == true)
						{
							if (bi.get_KeyPad().get_IPAddress() != null)
							{
								if (bi.get_KeyPad().get_IPAddress().equalsIgnoreCase(ipAddress) == false)
								{
									//- this is a duplicate, so kill it!!!
									if (m_Logger != null)
									{
										m_Logger.infoEntry(java.text.MessageFormat.format("BridgeItem_keypadSerialNumberReceived Duplicate Connector ''{0}'' Found and Killed", new Object[] {ipAddress}));
									}
									nIDToRemove = bi.get_ID();
									break;
								}
							}
						}
					}
				}
			}
		}
		else
		{
			if (m_Logger != null)
			{
				m_Logger.errorEntry("BridgeItem_keypadSerialNumberReceived m_bridgeitems == null");
			}
		}

		// Removal happens only after the scan has finished, and it is skipped if the ID has left
		// the table in the meantime.
		if (nIDToRemove >= 0)
		{
			BridgeItem bi = (BridgeItem) m_BridgeItems.get(new Integer(nIDToRemove));

			if (bi != null)
			{
				// destroy() runs before the entry is removed and before the count event is raised.
				bi.destroy();
				m_BridgeItems.remove(new Integer(nIDToRemove));
				m_totalbridgeitems--;
				RaiseEvent_BridgeItemCountChange(m_totalbridgeitems);
			}
		}
	}
}

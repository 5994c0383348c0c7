/*
 * Keeps a catalogue of a service description, action groups and actions, and writes it out as one
 * XML document with a 16-bit checksum. Calls that change the catalogue (SetRoomInfo,
 * AddActionGroup, AddAction and the two remove methods) update the hashtables and set a dirty
 * flag. The public getters rebuild the cached XML and checksum only while that flag is set, so
 * each value they return comes from a build made after the last change. Each action is held twice:
 * in its group's table, keyed by its ID, and in a flat ID-to-action lookup that
 * GetActionFromCntLxID reads. Progress and problems go to an optional listener.
 */
package com.evvato.rms;

import com.draravo.util.StringUtil;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;

public interface  ConnectLinx
{
	public static interface ConnectLinxEventListener
	{
		public void ConnectLinx_handleLogEntry_Info(RMSConnectLinx linx, String entrytext);
		public void ConnectLinx_handleLogEntry_Warning(RMSConnectLinx linx, String entrytext);
		public void ConnectLinx_handleLogEntry_Error(RMSConnectLinx linx, String entrytext);
    }

	public static class RMSConnectLinx
	{
		public class Version
		{
			public int   Major;
			public int   Minor;
		}


		public class ServiceDesc
		{
			public String UniqueID  = "";
			public String Name      = "";
			public String Owner     = "";
			public String Location  = "";
			public String Url       = "";
		}


		public class ActionGroup
		{
			public String     Identifier    = "";
			public String     Name          	= "";
			/**
			 * Keys are Integer action IDs and values are Action objects, as AddAction stores them.
			 */
			public Hashtable  actions       = new Hashtable();
		}


		public class Action
		{
			public String  GroupIdentifier  = ""; // identifier of the group this action belongs to
			public String  Identifier       = ""; // identifier used by the tp application, that points to this action 
			public int	   ID				= 0; // lookup index transmitted to connect which points to this action 
			public String  Name             = "";
			public String  HelpText         = "";
			public int     Hidden           = 0;  // 2 levels visible/hidden
		}


		/* Private members */
		private ConnectLinxEventListener m_EventListener		= null;
		/**
		 * Set to 1.0 by the constructor, and written both as the clsd version attribute and inside
		 * clVer.
		 */
		private Version                  m_Version     			= new Version();
		private ServiceDesc              m_ServiceDescription  	= new ServiceDesc();
		private Hashtable                m_ActionGroups         = new Hashtable();
		/**
		 * Flat map from Integer ID to Action across all groups; if two groups hold the same ID, it
		 * resolves to whichever action was put last.
		 */
		private Hashtable                m_ActionsLookup		= new Hashtable();
		private int                      m_LastActionID			= 0;
		/**
		 * Starts false, so until the first change the getters return the empty XML string, a
		 * length of 0 and a checksum of 0.
		 */
		private boolean                  m_bDirty               = false;
		private String                   m_ConnectLinxXML		= "";
		private int                      m_ConnectLinxXSUM		= 0;


		/* Constructor */
		public RMSConnectLinx(ConnectLinxEventListener listener)
		{
			super();

			// May be null, in which case the LogEntry helpers drop every message.
			m_EventListener  = listener;

			m_Version.Major = 1;
			m_Version.Minor = 0;
		}


		/* Private methods */
		private int CalculateCheckSum(String data)
		{
			int xsum = 0;

			for (int c = 0; c < data.length(); ++c)
			{
				// Adds each char code and keeps the sum in 0..65535; since a char is at most
				// 65535, one subtraction of 65536 is enough to bring any overflow back into range.
				// For example, "AB" gives 65 + 66 = 131.
				xsum += data.charAt(c);

				if (xsum > 65535)
				{
					xsum = xsum - 65536;
				}
			}

			return xsum;
		}


		public String ExtractActionIDFromActionXML(String actionxml)
		{
			// Removes every occurrence of the two wrapper strings wherever they appear, then
			// passes what is left to StringUtil.GetDigitsFromAction.
			String sFunctionIDs  = StringUtil.RemoveStringAll(actionxml, "<action><id>");
			       sFunctionIDs  = StringUtil.RemoveStringAll(sFunctionIDs, "/id></action>");
			       sFunctionIDs  = StringUtil.GetDigitsFromAction(sFunctionIDs);

			 return sFunctionIDs;
		}


		private void BuildXML()
		{
			StringBuffer xmlbuf = new StringBuffer();
			WriteXML(xmlbuf);
			
			// Text and checksum are cached together, and the flag is cleared, so later getters
			// reuse them until the next change.
			m_ConnectLinxXML  = xmlbuf.toString();
			m_ConnectLinxXSUM = CalculateCheckSum(m_ConnectLinxXML);
			
			m_bDirty = false;
		}


		public boolean getIsDirty()
		{
			return m_bDirty;
		}


		public int getiConnectLinxData_Length()
		{
			// Lazy rebuild: the first getter called after a change pays for building the XML, and
			// the others reuse the result.
			if(m_bDirty)
				BuildXML();
			
			return m_ConnectLinxXML.length();
		}


		public String getiConnectLinxData()
		{
			if(m_bDirty)
				BuildXML();
			
			return m_ConnectLinxXML;
		}


		public int getiConnectLinxXSum()
		{
			if(m_bDirty)
				BuildXML();
			
			return m_ConnectLinxXSUM;
		}


		public int getiConnectLinxXSumAfterRebuild()
		{
			//we can set the dirty flag to true to force a rebuild before returning the xsum
			m_bDirty = true;

			return getiConnectLinxXSum();
		}


		private void WriteXML(StringBuffer xmlbuf)
		{
			// The output is the XML declaration, then the clsd root holding the version, the
			// service description and the action list, in that order.
			xmlbuf.append("<?xml version=\"1.0\"?>\n");
			WriteParentXML(xmlbuf, true);
			  WriteCLVersionXML(xmlbuf);
			  WriteServiceDescXML(xmlbuf);
			  WriteActionListXML(xmlbuf);
			WriteParentXML(xmlbuf, false);
		}


		private void WriteActionListXML(StringBuffer xmlbuf)
		{
			xmlbuf.append("<actionList name=\"Actions\">\n");

			// Hashtable enumeration does not follow insertion order, so groups and actions may
			// appear in any order, and the checksum is taken over that same text.
			Enumeration groups = this.m_ActionGroups.elements();

			while(groups.hasMoreElements())
			{
				ActionGroup ag = (ActionGroup)groups.nextElement();
				
				xmlbuf.append(MessageFormat.format("<actionGroup name=\"{0}\">\n",XMLText(ag.Name)));
			
				Enumeration actions = ag.actions.elements();
				
				while(actions.hasMoreElements())
				{
				   	Action sa 			= (Action)actions.nextElement();
				   	xmlbuf.append("<action>\n");

				   	// The ID is turned into a String first, so MessageFormat inserts it as plain
				   	// text rather than applying its number formatting.
				   	String sInteger 	= (new Integer(sa.ID)).toString();
				   	       sInteger 	= StringUtil.GetDigitsFromAction(sInteger);
				   	String s			= MessageFormat.format("<id>{0}</id>\n", sInteger);

					xmlbuf.append(s);
					xmlbuf.append(MessageFormat.format("<name>{0}</name>\n", XMLText(sa.Name)));
					xmlbuf.append(MessageFormat.format("<help>{0}</help>\n", XMLText(sa.HelpText)));
					xmlbuf.append(MessageFormat.format("<hidden>{0}</hidden>\n", (new Integer(sa.Hidden))));
					xmlbuf.append("</action>\n");
				}
				
				xmlbuf.append("</actionGroup>\n");
			}
			
			xmlbuf.append("</actionList>\n");
		}


		private void WriteServiceDescXML(StringBuffer xmlbuf)
		{
			xmlbuf.append("<serviceDesc>\n");
			xmlbuf.append(MessageFormat.format("<uuid>{0}</uuid>\n",     XMLText(this.m_ServiceDescription.UniqueID)));
			xmlbuf.append(MessageFormat.format("<name>{0}</name>\n",     XMLText(this.m_ServiceDescription.Name)));
			xmlbuf.append(MessageFormat.format("<owner>{0}</owner>\n",   XMLText(this.m_ServiceDescription.Owner)));
			xmlbuf.append(MessageFormat.format("<location>{0}</location>\n", XMLText(this.m_ServiceDescription.Location)));
			xmlbuf.append(MessageFormat.format("<url>{0}</url>\n",       XMLText(this.m_ServiceDescription.Url)));
			xmlbuf.append("</serviceDesc>\n");
		}


		// text for the XML: its markup characters as entities
		private String XMLText(String text)
		{
			// The ampersand is replaced first so that the ampersands introduced by the later
			// entities are not escaped a second time; String.valueOf turns null into the text
			// "null".
			return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}


		private void WriteParentXML(StringBuffer xmlbuf, boolean bOpen)
		{
			if (bOpen)
			{
			// With Major 1 and Minor 0, this writes <clsd version="1.0">.
			xmlbuf.append(MessageFormat.format("<clsd version=\"{0}.{1}\">\n", new Integer(this.m_Version.Major), new Integer(this.m_Version.Minor)));
			}
			else
			{
			xmlbuf.append("</clsd>\n");
			}
		}


		private void WriteCLVersionXML(StringBuffer xmlbuf)
		{
			xmlbuf.append("<clVer>\n");
			xmlbuf.append(MessageFormat.format("<major>{0}</major>\n", new Integer(this.m_Version.Major)));
			xmlbuf.append(MessageFormat.format("<minor>{0}</minor>\n", new Integer(this.m_Version.Minor)));
			xmlbuf.append("</clVer>\n");
		}


		public void SetRoomInfo(String sUUID, String sName, String sLocation, String sOwner, String sURL)
		{
			// All five fields are replaced, even with null, which XMLText later writes as "null".
			this.m_ServiceDescription.UniqueID = sUUID;
			this.m_ServiceDescription.Name     = sName;
			this.m_ServiceDescription.Location = sLocation;
			this.m_ServiceDescription.Owner    = sOwner;
			this.m_ServiceDescription.Url      = sURL;

			this.m_bDirty = true;
		}


		public void RemoveActions(String groupidentifier)
		{
			ActionGroup actiongroup = (ActionGroup)this.m_ActionGroups.get(groupidentifier);

			if (actiongroup != null)
			{
				// Only the group's actions are dropped, and the group itself stays; rebuilding the
				// lookup stops their IDs from resolving in GetActionFromCntLxID.
				actiongroup.actions	= new Hashtable();
				RebuildActionsLookup();
				this.m_bDirty = true;
			}
		}


		public void AddActionGroup(String name, String groupidentifier)
		{
			ActionGroup actiongroup = (ActionGroup)this.m_ActionGroups.get(groupidentifier);

			if (actiongroup != null)
			{
				// In MessageFormat, '' stands for one literal quote; the group already stored is
				// left unchanged.
				LogEntry_Warning(MessageFormat.format("AddActionGroup(). Group ''{0}'' already exists!. Identifier was {1}", name, groupidentifier));
				return;
			}

			actiongroup = new ActionGroup();
			actiongroup.Identifier      = groupidentifier;
    		actiongroup.Name       		= name;

    		synchronized(this.m_ActionGroups)
    		{
      			this.m_ActionGroups.put(groupidentifier, actiongroup);
      		}
    
    		m_bDirty = true;
    
    		LogEntry_Info(MessageFormat.format("AddActionGroup(). Group ''{0}'' ADDED.", name));
		}


		public void RemoveActionGroup(String name, String groupidentifier)
		{
			ActionGroup actiongroup = (ActionGroup)this.m_ActionGroups.get(groupidentifier);

			if (actiongroup != null)
			{
				// Dropping the group and then rebuilding the lookup removes every one of its
				// actions from ID resolution.
				this.m_ActionGroups.remove(groupidentifier);

				// the other actions keep the IDs their callers gave them
				this.RebuildActionsLookup();

				this.m_bDirty = true;
      		}
			else
			{
				LogEntry_Warning(MessageFormat.format("RemoveActionGroup(). Group ''{0}'' not found. Identifier was {1}", name, groupidentifier));
			}
		}


		private void RebuildActionIDs()
		{
			this.m_LastActionID = 0;

			Enumeration actgroups = this.m_ActionGroups.elements();

			while(actgroups.hasMoreElements())
			{
				ActionGroup group = (ActionGroup)actgroups.nextElement();

				Enumeration actions = group.actions.elements();

				while(actions.hasMoreElements())
				{
					Action act = (Action)actions.nextElement();
					act.ID = GetNewActionID();
				}
			}
		}


		private void RebuildActionsLookup()
		{
			LogEntry_Info("Rebuilding Actions Lookup Table...");

			// Clears and refills the table from each group's current actions; when two groups
			// share an ID, the one enumerated last wins.
			this.m_ActionsLookup.clear();

			Enumeration actgroups = this.m_ActionGroups.elements();

			while(actgroups.hasMoreElements())
			{
				ActionGroup group = (ActionGroup)actgroups.nextElement();

				Enumeration actions = group.actions.elements();

				while(actions.hasMoreElements())
				{
					Action act = (Action)actions.nextElement();

					synchronized (this.m_ActionsLookup)
					{
						this.m_ActionsLookup.put(new Integer(act.ID), act);
					}
				}
			}

			LogEntry_Info("Rebuilding Actions Lookup Table. Done.");
		}


		private int GetNewActionID()
		{
			this.m_LastActionID++;
			return this.m_LastActionID;
		}


		public int AddAction(String groupidentifier, String actionidentifier, int actionID, String Name, String Help, int Hidden)
		{
			ActionGroup actiongroup = (ActionGroup)this.m_ActionGroups.get(groupidentifier);

			if (actiongroup != null)
			{
				// Within a group, actions are keyed by the caller's ID, so adding the same ID
				// again updates that Action in place instead of duplicating it.
				Action action = (Action)actiongroup.actions.get(new Integer(actionID));

    			if (action == null)
    			{
    				action = new Action();
    			}

    			action.GroupIdentifier	= groupidentifier;
    			action.Identifier 		= actionidentifier;
    			action.ID	 			= actionID;
    			action.Name         	= Name;
    			action.HelpText     	= Help;
    			action.Hidden       	= Hidden;

    			actiongroup.actions.put(new Integer(actionID), action);

    			synchronized(m_ActionsLookup)
    			{
        			// The lookup is updated directly here rather than rebuilt, since only this one
        			// entry changes.
        			m_ActionsLookup.put(new Integer(actionID), action);
        		}

    			this.m_bDirty = true;
    	
    			LogEntry_Info(MessageFormat.format("AddAction(). Action ''{0}'' ADDED to group ''{1}''", Name, actiongroup.Name));
    	
    			// Returns the caller's own ID; 0 means the group was not found and nothing was
    			// stored.
    			return actionID;
    		}
			else
    		{
    			LogEntry_Warning(MessageFormat.format("AddAction(). ''{0}''. Group was not found. Identifier was {1}", Name, groupidentifier));
    		}

			return 0;
		}


		public Action GetActionFromCntLxID(int actionID)
		{
			// Returns null when no action in any group has this ID.
			return (Action)m_ActionsLookup.get(new Integer(actionID));
		}


		private void LogEntry_Info(String entrytext)
		{
			if (m_EventListener != null)
			{
				m_EventListener.ConnectLinx_handleLogEntry_Info(this, entrytext);
			}
		}


		private void LogEntry_Warning(String entrytext)
		{
			if (m_EventListener != null)
			{
				m_EventListener.ConnectLinx_handleLogEntry_Warning(this, entrytext);
			}
		}

	}  // END class RMSConnectLinx

}

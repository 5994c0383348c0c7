/*
 * Defines the message structures, enumeration constants and byte-level codec for a token-based
 * binary protocol. The protocol registers devices and parameters, logs in a controller, requests
 * appointments and transfers file chunks. Callers fill a message object and turn it into payload
 * bytes with one of the CreatePacketData overloads. They place those bytes in an RMSPacket along
 * with its DataLength and MessageType, then pass the packet to CreatePacketWithHeader to get the
 * framed bytes. Every value on the wire is a tagged token: a type byte followed by either a
 * fixed-width big-endian number or a two-byte length and text. The Decode_ methods read these
 * tokens back, and the string and array decoders report the offset of the following token through
 * a BoxedInt, so callers can walk a payload token by token.
 */
package com.evvato.rms;

import com.draravo.util.ByteBuffer;
import com.draravo.util.StringUtil;

import java.text.MessageFormat;

public interface RMSCommunications
{
	/**
	 * Payload of a device registration; CreatePacketData writes these fields in declaration order:
	 * the three address numbers, the type ID, three strings, the address type and four more
	 * strings.
	 */
	static class RMSMSG_RegisterDevice
	{
		/**
		 * Left null here, yet CreatePacketData reads its Number, Port and System directly, so it
		 * must be assigned before encoding.
		 */
		public RMS_NetLinxDevice DeviceDPS;
		public int TypeID;
		public String Type = new String();
		public String SerialNumber = new String();
		public String Version = new String();
		public int AddressType;
		public String Address = new String();
		public String Name = new String();
		public String Manufacturer = new String();
		public String Model = new String();
	}

	/**
	 * Payload of a parameter registration, also the base of Parameter. All strings and both device
	 * addresses start non-null, so a freshly built object encodes without further setup, giving
	 * empty text and address 0:0:0.
	 */
	static class RMSMSG_RegisterParam
	{
		public RMS_NetLinxDevice DeviceDPS = new RMS_NetLinxDevice("0:0:0");
		public String Name = new String();
		/**
		 * Holds an RMS_ParamType value and travels as a one-byte token, not the two-byte form used
		 * for most ints here.
		 */
		public int Type;
		public String Threshold = new String();
		/**
		 * Intended for RMS_ParamCompareFunction and RMS_ParamThresholdStatus codes respectively;
		 * both are encoded as 16-bit tokens.
		 */
		public  int ThresholdComparison;
		public  int ThresholdStatus;
		public boolean CanReset;
		public String ResetValue = new String();
		public String EnumerationList = new String();
		/**
		 * Minimum and Maximum are the only fields of this message encoded as four-byte tokens, so
		 * they keep the full int range.
		 */
		public int Minimum;
		public int Maximum;
		public int Operation;
		public String Value = new String();
		public String Units = new String();
		public boolean StockParam;
		public boolean TrackChanges;
	    /**
	     * OldDevice and OldName are written at the end of every registration payload, whether or
	     * not MigrateParam is set.
	     */
	    public boolean MigrateParam;
	    public RMS_NetLinxDevice OldDevice= new RMS_NetLinxDevice("0:0:0");
	    public String OldName = new String();
	}
	
	/**
	 * Payload for setting a parameter value; DeviceDPS must be assigned before encoding, while a
	 * null Name or Value goes out as an empty string.
	 */
	static class RMSMSG_SetParamValue
	{
		public RMS_NetLinxDevice DeviceDPS;
		public String Name;
		public int Operation;
		public String Value;
	}
	
	static class RMSMSG_GetParamValue
	{
		public RMS_NetLinxDevice DeviceDPS;
		public String Name;
	}

	/**
	 * Date range for an appointment request; each date part is sent as a 16-bit token and Flags as
	 * a one-byte token.
	 */
	static class RMSMSG_GetAppointmentList
	{
		public int StartYear;
		public int StartMonth;
		public int StartDay;

		public int EndYear;
		public int EndMonth;
		public int EndDay;

		public int Flags;
	}

	static class RMS_Appointment
	{
		public int ID;
		
		public int StartYear;
		public int StartMonth;
		public int StartDay;
		public int StartHour;
		public int StartMinute;
		public int StartSecond;
		
		public int EndYear;
		public int EndMonth;
		public int EndDay;
		public int EndHour;
		public int EndMinute;
		public int EndSecond;

		public String Subject;
		public String Details;
		public String Scheduler;
		public String Attending;
	    
	    public int OutdoorActivity;
		public String ConnectLinxPreset;
		public String WelcomeMessage;
		public String WelcomeImageURL;
		public int AutoRunPreset;
	}

	/**
	 * Availability, port and security setting of one service; the login payload carries three of
	 * these, each written as bool, 16-bit port, bool.
	 */
	static class RMS_ServiceInfo
	{
		public boolean Valid;
		public int Port;
		public boolean SecurityEnabled;
	}

	/**
	 * Login payload. CreatePacketData writes every field in declaration order, expanding each
	 * service info into its three values, so the field order here mirrors the wire order.
	 */
	static class RMSMSG_NetLinxLoginEX
	{
		public String NetlinxUniqueIdentifier;
		public int SystemNumber;
		public String MasterVersion;
		public String MasterSerialNumber;
		   
		public boolean IPFlags;
		public String HostName;
		public String IPAddress;
		public String SubnetMask;
		public String Gateway;
		public String DNSServers;
		public String MACAddress;
		/**
		 * Created eagerly because the encoder reads their fields without a null check.
		 */
		public RMS_ServiceInfo TelnetInformation = new  RMS_ServiceInfo();
		public RMS_ServiceInfo HTTPInformation = new  RMS_ServiceInfo();
		public RMS_ServiceInfo ICSPInformation = new  RMS_ServiceInfo();
		
		public String MeetingManagerModuleName;
		public String MeetingManagerModuleVersion;
		public boolean SupportsWelcomeImages;

		public String RoomUUID;
		public String RoomName;
		public String RoomOwner;
		public String RoomLocation;

		public int TimezoneID;
		public String ConnectLinxRoute;
	}

	static class RMSMSG_RoomInformation
	{
		public String UniqueID;
		public String Name;
		public String Owner;
		public String Location;

		public int TimeZoneID;
	}

	static class RMSMSG_RoomDetails
	{
		public String PrestigeLevel;
		public int SeatCount;
	}

	static class RMSMSG_ServerInfo
	{
		public String HostPort;
		public String WebRoot;
	}

	static class RMSMSG_ProductInfo
	{
		public int ID;
		public String Name;
		public String ShortName;
		public String Version;
	}

	/**
	 * Device address made of three numbers, written as text in the form number:port:system.
	 */
	static class RMS_NetLinxDevice
	{
		public int Number;
		public int Port;
		public int System;

		public RMS_NetLinxDevice(int number, int port, int system)
		{
			Number = number;
			Port = port;
			System = system;
		}

		/**
		 * Starts from 0:0:0 and overwrites only when the text yields exactly three tokens, so
		 * input with two or four parts leaves the address at zero; a token that is not a decimal
		 * integer makes Integer.parseInt throw NumberFormatException.
		 */
		public RMS_NetLinxDevice(String dps)
		{
			Number = 0;
			Port = 0;
			System = 0;

			String[] tokens = StringUtil.parse(dps, ":");
			if (tokens.length == 3)
			{
				Number = Integer.parseInt(tokens[0]);
				Port = Integer.parseInt(tokens[1]);
				System = Integer.parseInt(tokens[2]);
			}
		}

		/**
		 * Joins the three numbers with colons through MessageFormat, so Number 0, Port 1, System 0
		 * gives 0:1:0, the form the string constructor accepts.
		 */
		public String ToDPSString()
		{
			return MessageFormat.format("{0}:{1}:{2}", new Integer(Number), new Integer(Port), new Integer(System));
		}
	}
	
	/**
	 * Comparison codes stored in RMSMSG_RegisterParam.ThresholdComparison.
	 */
	interface RMS_ParamCompareFunction
	{
		int None = 0;
		int LessThan = 1;
		int LessThanOrEqual = 2;
		int GreaterThan = 3;
		int GreaterThanOrEqual = 4;
		int EqualTo = 5;
		int NotEqualTo = 6;
		int Contains = 7;
		int DoesNotContain = 8;
	};
	
	/**
	 * Status codes stored in RMSMSG_RegisterParam.ThresholdStatus.
	 */
	interface RMS_ParamThresholdStatus
	{
		int None = 0;
		int NotAssigned = 1;
		int HelpRequest = 2;
		int RoomCommError = 3;
		int ControSystemError = 4;
		int Maintenance = 5;
		int EquipmentUsage = 6;
		int NetworkError = 7;
		int SecurityError = 8;
	};

	/**
	 * This and the two other No/Yes interfaces below match the int flags the Parameter
	 * constructors compare against 1; any value other than Yes becomes false.
	 */
	interface RMS_ParamCanReset
	{
		int No = 0;
		int Yes = 1;
	};

	interface RMS_ParamIsStock
	{
		int No = 0;
		int Yes = 1;
	};

	/**
	 * Codes carried in the Operation field of parameter messages; the shorter Parameter
	 * constructors default to 0, which is Set.
	 */
	interface RMS_ParamOperation
	{
		int Set = 0;
		int Inc = 1;
		int Dec = 2;
		int Mutiply = 3;
		int Divide = 4;
		int Reset = 5;
		int NoChange = 6;
		int Initialize = 7;
	};

	interface RMS_ParamTracking
	{
		int No = 0;
		int Yes = 1;
	};

	interface RMS_ParamType
	{
		int Number = 0;
		int Text = 1;
	};

	/**
	 * Each value is a distinct bit; RMSPacket uses SystemManager as its default Routing.
	 */
	interface RMS_MsgRouting
	{
		int SystemManager = 0x0001;
		int EquipmentMonitor = 0x0002;
		int AppoinmentTroller = 0x0004;
		int RFID = 0x0008;
		int Novara = 0x0010;
		int Undefined = 0x0020;
	}

	/**
	 * Codes placed in RMSPacket.MessageType and written as a 16-bit header token, so each code
	 * must fit in two bytes; the high byte groups them by area as the section comments show.
	 */
	interface RMS_MsgType
	{
		// SYSTEM - 	x0000 -> x000F
		int NetlinxIdentification = 0x0001;
		int Ping = 0x0002;
		int Pong = 0x0003;
		int LoginRequest = 0x0004;
		int NetLinxLoginEX = 0x0005;
		int TimeSynchronization = 0x0006;
		int ProductInformation = 0x0007;

		// MASTER -	x0100 -> x01ff
		int SystemInformation = 0x0100;
		int IPInformation = 0x0101;
		int Services = 0x0102;
		int ModuleInformation = 0x0103;
		int ModuleCapabilites = 0x0104;
		int RoomDetails = 0x0105;
		int RoomInformation = 0x0106;
		int ConnectLinxRequestFile = 0x0107;
		int ConnectLinxFileChunk = 0x0108;
		int ServerInfo = 0x0109;
		int ConnectLinxFileChecksum = 0x010A;
		int ConnectLinxPresetExecute = 0x010B;
		int LicenseInformation = 0x010C;
		int DatabaseStatusInfo = 0x010D;
		int ServerOutboundCommsQuery = 0x010E;
		int ServerOutboundCommsResponse = 0x010F;

		// EQUIPMENT - 	x0200 -> x02ff
		int RegisterDevice = 0x0200;
		int RegisterParam = 0x0201;
		int ParameterSetValue = 0x0202;
		int ParameterGetVlaue = 0x0203;
		int EquipmentParamValue = 0x0204;

		int RMS_MSG_EQUIP_HELP_RESPONSE = 0x0205;				// help request 
		int RMS_MSG_EQUIP_HELP_QUESTION = 0x0206;				// help request
		int RMS_MSG_EQUIP_HELP_ANSWER = 0x0207;					// help request
		int RMS_MSG_EQUIP_DELETE_PARAM = 0x0208;

		// APPOINTMENT - x0300 -> x03ff
		int GetAppointments = 0x0300;
		int AppointmentList = 0x0301;

	    int RMS_MSG_APP_RESERVE_ROOM = 0x0302;
	    int RMS_MSG_APP_EXTEND_APPT = 0x0303;
	    int AppointmentsChanged = 0x0304;
	    int RMS_MSG_APP_RESERVE_RESP = 0x0305;
	    int RMS_MSG_APP_EXTEND_APPT_RESP = 0x0306;

	    int RMS_MSG_APP_USER_LIST = 0x0310;
	    int RMS_MSG_APP_QUERY_USER = 0x0311;
	    int RMS_MSG_APP_USERS = 0x0312;

	    int RMS_MSG_APP_END_APPT = 0x0313;
	    int RMS_MSG_APP_END_APPT_RESP = 0x0314;

	    int RMS_MSG_APP_NOT_IMPLEMENTED = 0x03FF;

		// RFID - x0400 -> x04ff
	    int RMS_MSG_RFID_TAG_INITIALIZE = 0x0400;
	    int RMS_MSG_RFID_TAG_LIST = 0x0401;
	    int RMS_MSG_RFID_TAG_ACQUIRED = 0x0402;
	    int RMS_MSG_RFID_TAG_LOST = 0x0403;
	    int RMS_MSG_RFID_TAG_SIGNAL = 0x0404;
	    int RMS_MSG_RFID_READER_STATUS = 0x0405;
	    int RMS_MSG_RFID_READER_LIST = 0x0406;
	}

	/**
	 * Same byte values as the TKN_ constants in RMSProtocol; the encoders and decoders use those
	 * constants, not these.
	 */
	interface RMS_TokenType
	{
		int CharData = 0xE1;
		int Int16Data = 0xE2;
		int Int32Data = 0xE3;
		int TextData = 0xE5;
	}

	/**
	 * Checksum payload, encoded as one 16-bit token.
	 */
	static class RMSMSG_ConnectLinx_SendXSum
	{
		public int xsum;
	}

	/**
	 * File chunk payload: position goes out as a four-byte token, followed by the chunk as a
	 * length-prefixed string token.
	 */
	static class RMSMSG_ConnectLinx_SendFileChunk
	{
		public int position;
		public String chunk;
	}

	static class RMSMSG_ConnectLinx_ExecutePreset
	{
		public String presetdata;
	}

	/**
	 * Packet header fields plus payload. DataLength is not derived from MessageData in this
	 * interface; the caller sets it, except that CreatePacketWithHeader forces it to 0 when
	 * MessageData is null.
	 */
	static class RMSPacket
	{
		public int MagicNumber = RMSProtocol.MAGICNUMBER;
		public int ProtocolVersion = RMSProtocol.SUPPORTED_VERSION;
		public int DataLength;
		public int Flags;
		public int Routing;
		public int SequenceNumber;
		public int MessageType;
		public byte[] MessageData;

		/**
		 * Both constructors start SequenceNumber at 1 and Flags at 0 and differ only in Routing;
		 * MessageType stays 0 until assigned.
		 */
		public RMSPacket()
		{
			MagicNumber = RMSProtocol.MAGICNUMBER;
			ProtocolVersion = RMSProtocol.SUPPORTED_VERSION;
			Flags = 0;
			SequenceNumber = 1;
			Routing = RMS_MsgRouting.SystemManager;
		}
		
		public RMSPacket(int routing)
		{
			MagicNumber = RMSProtocol.MAGICNUMBER;
			ProtocolVersion = RMSProtocol.SUPPORTED_VERSION;
			Flags = 0;
			SequenceNumber = 1;
			Routing = routing;
		}
	}

	/**
	 * Mutable int holder that lets the string and array decoders hand back the offset after the
	 * token they read, alongside their return value.
	 */
	static class BoxedInt
	{
		int value;
		
		public BoxedInt() {}
		
		public BoxedInt(int initialvalue)
		{				
			value = initialvalue;
		}
	}

	/**
	 * Port number, framing bytes, header constants and the token encoders and decoders shared by
	 * every message.
	 */
	static class RMSProtocol
	{
		public static final int RMSPORT = 3839;
		public static final int HEADERSTART = 0xEA;
		public static final int HEADEREND = 0xEB;

		public static final int MAGICNUMBER = 0x20f9;
		public static final int SUPPORTED_VERSION = 0x0107;
		
		public static final int TKN_BYTE = 0xE1;
		public static final int TKN_SHORT = 0xE2;
		public static final int TKN_INTEGER = 0xE3;
		public static final int TKN_STRING = 0xE5;
		
		/**
		 * Framing is HEADERSTART, seven 16-bit tokens of three bytes each, HEADEREND, then the
		 * payload, so the header is always 23 bytes. Example: MagicNumber 0x20F9 is written as E2
		 * 20 F9.
		 */
		public static byte[] CreatePacketWithHeader(RMSPacket packet)
		{
			ByteBuffer br = new ByteBuffer();

			// A null payload forces DataLength to 0 so the header matches the absent data; a
			// non-null payload keeps whatever DataLength the caller set.
			if (packet.MessageData == null)
				packet.DataLength = 0;

			br.append(HEADERSTART);
			
			WriteEncodedInteger(packet.MagicNumber, br);		//   E2 20 F9
			WriteEncodedInteger(packet.ProtocolVersion, br);	//   E2 01 07
			WriteEncodedInteger(packet.DataLength, br);		//   E2 XX YY 
			WriteEncodedInteger(packet.Flags, br);			//   E2 XX YY
			WriteEncodedInteger(packet.Routing, br);			//   E2 XX YY
			WriteEncodedInteger(packet.SequenceNumber, br);	//   E2 XX YY
			WriteEncodedInteger(packet.MessageType, br);		//   E2 XX YY
	
			br.append(HEADEREND);
			
			// An empty array appends nothing, as null does, but unlike null it leaves DataLength
			// as the caller set it.
			if (packet.MessageData != null && packet.MessageData.length > 0)
				br.append(packet.MessageData);
			
			return br.toByteArray();
		}
		
		/**
		 * The order of these calls is the wire layout of the login payload, so moving or adding a
		 * call changes the format; each service info expands to bool, 16-bit port, bool.
		 */
		public static byte[] CreatePacketData(RMSMSG_NetLinxLoginEX cmd)
		{
			ByteBuffer br = new ByteBuffer();

			WriteEncodedString(cmd.NetlinxUniqueIdentifier, br);
			WriteEncodedInteger(cmd.SystemNumber, br);
			WriteEncodedString(cmd.MasterVersion, br);
			WriteEncodedString(cmd.MasterSerialNumber, br);
			WriteEncodedBool(cmd.IPFlags, br);
			WriteEncodedString(cmd.HostName, br);
			WriteEncodedString(cmd.IPAddress, br);
			WriteEncodedString(cmd.SubnetMask, br);
			WriteEncodedString(cmd.Gateway, br);
			WriteEncodedString(cmd.DNSServers, br);
			WriteEncodedString(cmd.MACAddress, br);
			WriteEncodedBool(cmd.TelnetInformation.Valid, br);
			WriteEncodedInteger(cmd.TelnetInformation.Port, br);
			WriteEncodedBool(cmd.TelnetInformation.SecurityEnabled, br);
			WriteEncodedBool(cmd.HTTPInformation.Valid, br);
			WriteEncodedInteger(cmd.HTTPInformation.Port, br);
			WriteEncodedBool(cmd.HTTPInformation.SecurityEnabled, br);
			WriteEncodedBool(cmd.ICSPInformation.Valid, br);
			WriteEncodedInteger(cmd.ICSPInformation.Port, br);
			WriteEncodedBool(cmd.ICSPInformation.SecurityEnabled, br);
			WriteEncodedString(cmd.MeetingManagerModuleName, br);
			WriteEncodedString(cmd.MeetingManagerModuleVersion, br);
			WriteEncodedBool(cmd.SupportsWelcomeImages, br);
			WriteEncodedString(cmd.RoomUUID, br);
			WriteEncodedString(cmd.RoomName, br);
			WriteEncodedString(cmd.RoomOwner, br);
			WriteEncodedString(cmd.RoomLocation, br);
			WriteEncodedInteger(cmd.TimezoneID, br);
			WriteEncodedString(cmd.ConnectLinxRoute, br);

			return br.toByteArray();
		}

		/**
		 * Address first as three 16-bit tokens, then the device fields; a null DeviceDPS fails on
		 * the first line.
		 */
		public static byte[] CreatePacketData(RMSMSG_RegisterDevice cmd)
		{
			ByteBuffer br = new ByteBuffer();

			WriteEncodedInteger(cmd.DeviceDPS.Number, br);
			WriteEncodedInteger(cmd.DeviceDPS.Port, br);
			WriteEncodedInteger(cmd.DeviceDPS.System, br);
			WriteEncodedInteger(cmd.TypeID, br);
			WriteEncodedString(cmd.Type, br);
			WriteEncodedString(cmd.SerialNumber, br);
			WriteEncodedString(cmd.Version, br);
			WriteEncodedInteger(cmd.AddressType, br);
			WriteEncodedString(cmd.Address, br);
			WriteEncodedString(cmd.Name, br);
			WriteEncodedString(cmd.Manufacturer, br);
			WriteEncodedString(cmd.Model, br);

			return br.toByteArray();
		}
		
		
		 /**
		  * Six 16-bit date tokens followed by Flags as a one-byte token.
		  */
		 public static byte[] CreatePacketData(RMSMSG_GetAppointmentList cmd)
		 {
		        ByteBuffer br = new ByteBuffer();

		        WriteEncodedInteger(cmd.StartYear, br);
		        WriteEncodedInteger(cmd.StartMonth, br);
		        WriteEncodedInteger(cmd.StartDay, br);

		        WriteEncodedInteger(cmd.EndYear, br);
		        WriteEncodedInteger(cmd.EndMonth, br);
		        WriteEncodedInteger(cmd.EndDay, br);

		        WriteEncodedChar(cmd.Flags, br);

		        return br.toByteArray();
		 }
		 
		 
		 /**
		  * Mixes token widths: Type as one byte, Minimum and Maximum as four bytes, other numbers
		  * as two bytes; the migration fields always go out, even when MigrateParam is false.
		  */
		 public static byte[] CreatePacketData(RMSMSG_RegisterParam cmd)
		 {
		        ByteBuffer br = new ByteBuffer();

		        WriteEncodedInteger(cmd.DeviceDPS.Number, br);
		        WriteEncodedInteger(cmd.DeviceDPS.Port, br);
		        WriteEncodedInteger(cmd.DeviceDPS.System, br);
		        WriteEncodedString(cmd.Name, br);
		        WriteEncodedChar(cmd.Type, br);
		        WriteEncodedString(cmd.Threshold, br);
		        WriteEncodedInteger(cmd.ThresholdComparison, br);
		        WriteEncodedInteger(cmd.ThresholdStatus, br);
		        WriteEncodedBool(cmd.CanReset, br);
		        WriteEncodedString(cmd.ResetValue, br);
		        WriteEncodedString(cmd.EnumerationList, br);
		        WriteEncodedLong(cmd.Minimum, br);
		        WriteEncodedLong(cmd.Maximum, br);
		        WriteEncodedInteger(cmd.Operation, br);
		        WriteEncodedString(cmd.Value, br);
		        WriteEncodedString(cmd.Units, br);
		        WriteEncodedBool(cmd.StockParam, br);
		        WriteEncodedBool(cmd.TrackChanges, br);
		        WriteEncodedBool(cmd.MigrateParam, br);
		        WriteEncodedInteger(cmd.OldDevice.Number, br);
		        WriteEncodedInteger(cmd.OldDevice.Port, br);
		        WriteEncodedInteger(cmd.OldDevice.System, br);
		        WriteEncodedString(cmd.OldName, br);
		        
		        return br.toByteArray();
		 }
		 
		 /**
		  * Address, name, operation, value, in that order; a null DeviceDPS fails here.
		  */
		 public static byte[] CreatePacketData(RMSMSG_SetParamValue cmd)
		 {
			 ByteBuffer br = new ByteBuffer();
	
			 WriteEncodedInteger(cmd.DeviceDPS.Number, br);
			 WriteEncodedInteger(cmd.DeviceDPS.Port, br);
			 WriteEncodedInteger(cmd.DeviceDPS.System, br);
			 WriteEncodedString(cmd.Name, br);
			 WriteEncodedInteger(cmd.Operation, br);
			 WriteEncodedString(cmd.Value, br);
		
			 return br.toByteArray();
		 }
		 
		 /**
		  * A single 16-bit token, so only the low 16 bits of xsum are sent.
		  */
		 public static byte[] CreatePacketData(RMSMSG_ConnectLinx_SendXSum  cmd)
		 {
				ByteBuffer br = new ByteBuffer();

				WriteEncodedInteger(cmd.xsum, br);

				return br.toByteArray();
		 }
		
		 
		 /**
		  * Position as four bytes so offsets past 65535 keep their value; the chunk as a string
		  * token whose length field holds 16 bits.
		  */
		 public static byte[] CreatePacketData(RMSMSG_ConnectLinx_SendFileChunk cmd)
		 {
				ByteBuffer br = new ByteBuffer();

				WriteEncodedLong(cmd.position, br);
				WriteEncodedString(cmd.chunk, br);

				return br.toByteArray();
		 }
		

		
		// E1 XX
		static void WriteEncodedBool(boolean p, ByteBuffer br)
		{
			br.append(TKN_BYTE);
			
	        // After the E1 tag, true becomes 1 and false 0.
	        if (p == true)
			{
	        	br.append(1);
	        }
	        else
			{
	        	br.append(0);
	        }
		}

		
		// E1 XX
		static void WriteEncodedChar( int item,  ByteBuffer br)
		{
			// Shares the E1 tag with booleans, so a decoder cannot tell a bool from a char by tag
			// alone; the value is passed to append without masking.
			br.append(TKN_BYTE);
		
			br.append(item);
		}

		
		
		// E5 XX XX <Data> 
		static void WriteEncodedString(String item,  ByteBuffer br)
		{
			// Null becomes empty text, encoded as E5 00 00, so optional string fields need no null
			// check before encoding.
			if (item == null)
				item = "";

			// The length is the Java char count, split into high and low bytes: "abc" gives E5 00
			// 03 followed by the text. A length above 65535 keeps only its low 16 bits in those
			// two bytes.
			int length = item.length();

			br.append(TKN_STRING);
			br.append((length & 0xff00) >> 8);
			br.append(length & 0x00ff);
			br.append(item);
		}

		// E2 XX XX
		static void WriteEncodedInteger(int item, ByteBuffer buffer)
		{
			// Only the low 16 bits survive: 300 becomes E2 01 2C, and 70000 (0x11170) becomes E2
			// 11 70.
			buffer.append(TKN_SHORT);
			buffer.append((item & 0xff00) >> 8);
			buffer.append(item & 0x00ff);
		}

		// E3 XX XX XX XX
		static void WriteEncodedLong(int item,  ByteBuffer br)
		{
			// Big-endian four-byte form: 0x00012345 becomes E3 00 01 23 45.
			br.append(TKN_INTEGER);
			br.append((item & 0xff000000) >> 24);
			br.append((item & 0x00ff0000) >> 16);
			br.append((item & 0x0000ff00) >> 8);
			br.append(item & 0x000000ff);
		}
		
		/**
		 * Expects exactly one three-byte token. Malformed input prints a message and returns 0,
		 * which a caller cannot tell apart from an encoded zero. Example: E2 01 2C gives (1 << 8)
		 * + 44 = 300.
		 */
		public static int Decode_16bitValue(ByteBuffer encodevalue)
		{
			int retval = 0;

			if (encodevalue.length() == 3)
			{
				if (encodevalue.UByteAt(0)== TKN_SHORT)
					retval = (encodevalue.UByteAt(1) << 8) + encodevalue.UByteAt(2);
				else
					System.out.print("Decode_16bitValue() TokenType byte was not 0xE2!");
			}
			else
				System.out.print("Decode_16bitValue() length of encode data was not 3!");

			return retval;
		}

		/**
		 * Expects exactly five bytes with the E3 tag and returns 0 on failure. The first data byte
		 * is shifted into bit 31, so a value of 0x80 or more there yields a negative int.
		 */
		public static int Decode_32bitValue(ByteBuffer encodevalue)
		{
			int retval = 0;

			if (encodevalue.length() == 5)
			{
				if (encodevalue.UByteAt(0)== TKN_INTEGER)
				{
					retval = (encodevalue.UByteAt(1) << 24) + (encodevalue.UByteAt(2) << 16) + (encodevalue.UByteAt(3) << 8) + encodevalue.UByteAt(4);
				}
				else
					System.out.print("Decode_32bitValue() TokenType byte was not 0xE3!");
			}
			else
				System.out.print("Decode_32bitValue() length of encode data was not 5!");

			return retval;
		}

		/**
		 * Two bytes, E1 then the value; serves both booleans and chars since they share the tag.
		 */
		public static int Decode_8bitValue(ByteBuffer encodevalue)
		{
			int retval = 0;

			if (encodevalue.length() == 2)
			{
				if (encodevalue.UByteAt(0) == TKN_BYTE)
					retval = encodevalue.UByteAt(1);
				else
					System.out.print("Decode_8bitValue() TokenType byte was not 0xE1!");
			}
			else
				System.out.print("Decode_8bitValue() length of encode data was not 2!");

			return retval;
		}

		/**
		 * Reads a string token at offset start and returns its data bytes as unsigned ints from 0
		 * to 255. On success next.value becomes the offset just past the token. On any failure it
		 * prints, returns null and leaves next untouched, so a loop driven by next must check for
		 * null.
		 */
		public static int[] Decode_8bitArray(ByteBuffer encodevalue, int start, BoxedInt next)
		{
	    	if(encodevalue.length() >= start + 3 && start < encodevalue.length())
	        {
	            if(encodevalue.UByteAt(start) == TKN_STRING)
	            {
	                // XOR of the high byte shifted by 8 and the low byte equals their sum because
	                // the bits do not overlap; E5 00 03 gives length 3.
	                int stringlen = encodevalue.UByteAt(start+1) << 8 ^ encodevalue.UByteAt(start+2);

	                // The whole body must lie inside the buffer: with start 0 and length 3, at
	                // least 6 bytes are required.
	                if(stringlen >= 0 && encodevalue.length() >= start + 3 + stringlen)
	                {
	                	next.value = start + 3 + stringlen;

	                	int end = next.value;
	                    
	                	ByteBuffer sChars = encodevalue.substring(start + 3, end);

	                    int[] newArray = new int[stringlen];

	                    for(int n = 0; n < stringlen; n++)
	                    {
	                    	newArray[n] = sChars.UByteAt(n);
	                    }

	                    return newArray;
	                }
	                else
	                {
	                	System.out.print(MessageFormat.format("RMSProtocol::Decode_8bitArray() Decode array length did not make sense! len: {0}", new Integer(stringlen)));                	
	                }
	            }
	            else
	            {
	            	System.out.print("RMSProtocol::Decode_8bitArray() TokenType byte was not 0xE5!");
	            }
	        }
	        else
	        {
	        	System.out.print("RMSProtocol::Decode_8bitArray()() length of encode data was less than 3!");            	
	        }

	        return null;
	    }

		
		/**
		 * Same layout and bounds checks as Decode_8bitArray, but returns the data as text through
		 * ByteBuffer.toString. On failure it returns "" with next unchanged, whereas an encoded
		 * empty string also returns "" but advances next by 3.
		 */
		public static String Decode_StringValue(ByteBuffer encodevalue, int start, BoxedInt next)
		{
			// Requiring start + 3 within the length already implies start is inside the buffer, so
			// the first test is what guards reading the tag and both length bytes.
			if (encodevalue.length() >= start + 3 && start < encodevalue.length())
			{
				if (encodevalue.UByteAt(start)==  TKN_STRING)
				{
					int stringlen = encodevalue.UByteAt(start + 1) << 8 ^ encodevalue.UByteAt(start + 2);

					if (stringlen >= 0 && encodevalue.length() >= start + 3 + stringlen)
					{
						next.value = (start + 3) + stringlen;

						int end = next.value;
                    
						ByteBuffer sChars = encodevalue.substring(start + 3, end);

						return sChars.toString();
					}
					else
					{
						System.out.print(MessageFormat.format("RMSProtocol::Decode_StringValue() Decode string length did not make sense! len: {0}", new Integer(stringlen)));                	
					}
				}
				else System.out.print("RMSProtocol::Decode_StringValue() TokenType byte was not 0xE5!");
			}
			else
				System.out.print("RMSProtocol::Decode_StringValue() length of encode data was less than 3!");

			return "";
		}	
	}

	/**
	 * Parameter registration with an extra Identifier. The numeric constructors chain down to the
	 * longest one, and none of them sets Name, DeviceDPS or Identifier, so those keep their
	 * initializer values unless set later.
	 */
	static class Parameter extends RMSMSG_RegisterParam
	{
		public String Identifier = new String();
 
		/**
		 * Sets only the identifier; every other field keeps its initializer value, such as empty
		 * strings and address 0:0:0.
		 */
		public Parameter(String identifier)
		{
			Identifier= identifier;
		}
		
		public Parameter(int type, 
	            int trackchanges,
	            String threshold,
	            int comparefunc, 
	            int thresholdstatus,
	            int canreset,
	            String resetvalue,
	            String enumlist,
	            int stockparam,
	            int initoperation,
	            String initvalue,
	            String units,
	            int min,
	            int max,
	            boolean migrateparam, 
	            RMS_NetLinxDevice olddevice,
	            String oldname)
	            {
	                Type = type;
	                Threshold = threshold;
	                ThresholdComparison = comparefunc;
	                ThresholdStatus = thresholdstatus;
	                // Int flags map to booleans by comparing with 1, so 2 or -1 gives false.
	                CanReset = (canreset == 1);
	                ResetValue = resetvalue;
	                EnumerationList = enumlist;
	                Minimum = min;
	                Maximum = max;
	                Operation = initoperation;
	                Value = initvalue;
	                Units = units;
	                StockParam = (stockparam == 1);
	                TrackChanges = (trackchanges == 1);
	                MigrateParam = migrateparam;
	                // Stores the caller's device object itself, so later changes to it show
	                // through this parameter.
	                OldDevice = olddevice;
	                OldName = oldname;
	            }

		
		/**
		 * Fills the migration fields with MigrateParam false, OldDevice 0:0:0 and OldName empty.
		 */
		public Parameter(int type, 
                int trackchanges,
                String threshold,
                int comparefunc, 
                int thresholdstatus,
                int canreset,
                String resetvalue,
                String enumlist,
                int stockparam,
                int initoperation,
                String initvalue,
                String units,
                int min,
                int max)
	    {
	        this(type, trackchanges, threshold, comparefunc, thresholdstatus, canreset, resetvalue, enumlist, stockparam, initoperation, initvalue, units, min, max,
	            false, new RMS_NetLinxDevice("0:0:0"), "");
	    }
		
		
	    /**
	     * Adds empty Units and a range of 0 to 0.
	     */
	    public Parameter(int type, 
	                     int trackchanges,
	                     String threshold,
	                     int comparefunc, 
	                     int thresholdstatus,
	                     int canreset,
	                     String resetvalue,
	                     String enumlist,
	                     int stockparam,
	                     int initoperation,
	                     String initvalue)
	    {
	        this(type, trackchanges, threshold, comparefunc, thresholdstatus, canreset, resetvalue, enumlist, stockparam, initoperation, initvalue, "", 0, 0);
	    }
	    
	    
	    /**
	     * Adds operation 0, which is Set, and an empty initial value.
	     */
	    public Parameter(int type, 
	                     int trackchanges,
	                     String threshold,
	                     int comparefunc, 
	                     int thresholdstatus,
	                     int canreset,
	                     String resetvalue,
	                     String enumlist,
	                     int stockparam)
	    {
	        this(type, trackchanges, threshold, comparefunc, thresholdstatus, canreset, resetvalue, enumlist, stockparam, 0, "");
	    }

	    
	    /**
	     * Copies the definition fields but not Name, DeviceDPS or Identifier, so dest keeps its
	     * own identity; strings and OldDevice are shared by reference.
	     */
	    public void CopyTo(Parameter dest)
	    {
	        dest.Type = this.Type;
	        dest.Threshold = this.Threshold;
	        dest.ThresholdComparison = this.ThresholdComparison;
	        dest.ThresholdStatus = this.ThresholdStatus;
	        dest.CanReset = this.CanReset;
	        dest.ResetValue = this.ResetValue;
	        dest.EnumerationList = this.EnumerationList;
	        dest.Minimum = this.Minimum;
	        dest.Maximum = this.Maximum;
	        dest.Operation = this.Operation;
	        dest.Value = this.Value;
	        dest.Units = this.Units;
	        dest.StockParam = this.StockParam;
	        dest.TrackChanges = this.TrackChanges;
	        dest.MigrateParam = this.MigrateParam;
	        dest.OldDevice = this.OldDevice;
	        dest.OldName = this.OldName;
	    }
	}

	static class RMSReportingHelper
	{
	}

	static class RMSStock
	{
		/**
		 * Returns the zero-based position of the first token that matches value ignoring case, or
		 * -1 if none does. index rises once per token, so it equals i at the return. Example: if
		 * the list splits into Off and On, looking up "on" returns 1.
		 */
		public static int GetIndexOfNamedValue(String value, String pipedvalues)
		{
			int index = -1;

			String [] tokens = StringUtil.parse(pipedvalues, "\\|");
			for(int i = 0; i < tokens.length; i++)
	        {
	            index++;

	            if( tokens[i].equalsIgnoreCase(value))
	                return index;
	        }

	        return -1;
		}
		
		/**
		 * Identifiers, display names and piped value lists for stock devices and parameters; the
		 * Values strings are lists of the kind GetIndexOfNamedValue searches.
		 */
		public interface Device
		{
			public interface System
			{
				public interface Param
				{
					public interface HelpRequest
					{
						public static String Identifier = "RMSStockParam-SysHelpRequest";
						public static String Name = "Help Request";
					}

					public interface MaintenanceRequest
					{
						public static String Identifier = "RMSStockParam-SysMaintenance";
						public static String Name = "Maintenance Request";
					}

					public interface Online
					{
						public static String Identifier = "RMSStockParam-SysOnline";
						public static String Name = "System Online";
						public static String Values = "Offline|Online";
					}

					public interface Power
					{
						public static String Identifier = "RMSStockParam-SysPower";
						public static String Name = "Power";
						public static String Values = "Off|On";
					}

					public interface ServiceMode
					{
						public static String Identifier = "RMSStockParam-SysService";
						public static String Name = "Service Mode";
						public static String Values = "Normal|Service";
					}
				}

				public static String Identifier = "RMSStockDevice-System";
				public static String Name = "System";
				/**
				 * Text address of the system device, in the number:port:system form that
				 * RMS_NetLinxDevice(String) parses.
				 */
				public static String DPS = "0:1:0";
			}


			public interface Basic
			{
				public interface Param
				{

					public interface Communicating
					{
						public static String Identifier = "RMSStockParam-DeviceCommunicating";
						public static String Name = "Device Communicating";
						public static String Values = "No|Yes";
					}
					
					public interface Online
					{
						public static String Identifier = "RMSStockParam-DeviceOnline";
						public static String Name = "Device Online";
						public static String Values = "Offline|Online";
					}

					public interface Power
					{
						public static String Identifier = "RMSStockParam-DevicePower";
						public static String Name = "Power";
						public static String Values = "Off|On";
					}
				}
			}

			public interface Transport
			{
				public interface Param
				{
					public interface RunTime
					{
						public static String Identifier = "RMSStockParam-RunTime";
						public static String Name = "Run Time";
					}
					public interface TransportState
					{
						public static String Identifier = "RMSStockParam-TransportState";
						public static String Name = "Transport State";
				
						public static String Values = "Unknown\\|Play\\|Stop\\|Pause\\|FFwd\\|Rewind\\|Search Fwd\\|Search Rev\\|Record";
					}
				}
			}

			public interface Projector
			{
				public interface Param
				{
					public interface LampHours
					{
						public static String Identifier = "RMSStockParam-LampHours";
						public static String Name = "Lamp Hours";
	                }
				}
			}

			public interface SourceUsage
			{
				public static String Identifier = "RMSStockDevice-SourceUsage";
				public static String Name = "Source Usage";
				public static String DPS = "0:0:0";
				/**
				 * Piped list of source names; a source's position can be looked up with
				 * GetIndexOfNamedValue.
				 */
				public static String Sources = "VHS|Hi-8|Umatic|DVD|Laser Disc|TV-DSS-Cable|Video Conference|Document Camera|Room Camera|Whiteboard|Rack Computer|Aux PC Input|Aux Vid Input|Slide|Digital Media|Music|CD Player|Cassette|DAT|Mini Disc|Aux Audio Input|Digital Audio";
			}
		}
	}
}

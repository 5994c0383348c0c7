/*
 * Drives one TCP session with a keypad through a ManagedIPPort, turning outbound requests and
 * commands into serialized PKMessages and inbound messages into calls on a
 * KeypadCommunicatorEventListener. The handshake is a chain of replies: port init sends
 * CLIENT_INFO, and a COMMS_STATE of 0 marks the keypad online and sends REQUEST_INFO. KEYPAD_INFO
 * then sizes the button detail and requests detail 0, an empty KEYPAD_DETAIL publishes it, and
 * each empty DEVICE_DETAIL publishes one device and requests the next. Inbound bytes pile up in a
 * receive buffer that ManagedIPPort_handleDataIn cuts into messages. Keepalive ticks send PING,
 * and an inbound PING is answered with PONG.
 */
package com.evvato.whitemoose.proxy.keypad;

import com.evvato.whitemoose.proxy.communications.ClientInfo;
import com.evvato.whitemoose.proxy.communications.DiagnosticHelper;
import com.evvato.whitemoose.proxy.communications.FIELDID;
import com.evvato.whitemoose.proxy.communications.MSGID;
import com.evvato.whitemoose.proxy.communications.MSGTYPE;
import com.evvato.whitemoose.proxy.communications.PKDataField;
import com.evvato.whitemoose.proxy.communications.PKMessage;
import com.evvato.whitemoose.proxy.keypad.structures.ButtonMacroPair;
import com.evvato.whitemoose.proxy.keypad.structures.KeypadColour;
import com.evvato.whitemoose.proxy.keypad.structures.KeypadDetail;
import com.evvato.whitemoose.proxy.keypad.structures.KeypadInfo;
import com.draravo.lib.ipcommunications.ManagedIPPort;
import com.draravo.lib.ipcommunications.ManagedIPPortEventListener;
import com.draravo.util.ByteBuffer;
import com.draravo.util.LoggerDaemon;
import com.draravo.util.StringUtil;

import java.text.MessageFormat;

/**
 * The constructor registers this object as the port's listener, so every port callback below runs
 * for this instance. Listener calls made from those callbacks are plain method calls on the same
 * thread, so a slow KeypadCommunicatorEventListener holds up parsing of the rest of the receive
 * buffer.
 */
public class KeypadCommunicator implements ManagedIPPortEventListener {

    /**
     * Shared by all instances and incremented once per construction: the first communicator gets
     * 1, the second 2, and so on.
     */
    private static int m_instanceseed = 0;
    /**
     * This instance's number, used in the logger name and as the major part of the software
     * version sent in CLIENT_INFO.
     */
    private int m_instance = 0;

    private ManagedIPPort m_mngIPPort;
    private KeypadCommunicatorEventListener m_EventHandler;
    /**
     * Holds received bytes across handleDataIn calls until they form whole messages. It is cleared
     * when fully consumed and again on disconnect.
     */
    private ByteBuffer m_RXBuffer = new ByteBuffer();
    private LoggerDaemon m_Logger;

    /**
     * Set true only by a COMMS_STATE with status 0 and set false again on disconnect; read through
     * isKeypadOnline.
     */
    private boolean lKeypadOnline = false;

    /**
     * Stays null until set_ClientInfo is called. SendMsg_CLIENT_INFO reads its fields without a
     * check, so it must be set before the port raises communication-init.
     */
    private ClientInfo  m_ci = null;
    /**
     * Recreated on every KEYPAD_INFO with the reported button count. KEYPAD_DETAIL fields then
     * fill it, and it goes to the listener when an empty KEYPAD_DETAIL arrives.
     */
    private KeypadDetail _keypaddetail = null;
    /**
     * The last KEYPAD_INFO received; its DeviceCount bounds the DEVICE_DETAIL request chain, so it
     * must exist before any device detail ends.
     */
    private KeypadInfo   _keypadinfo = null;
    /**
     * The device that DEVICE_DETAIL fields apply to. It persists between messages, so fields in a
     * later DEVICE_DETAIL without a KEYPADDEVICEID land on the last device named. The dispatcher
     * resets it to 1 on each KEYPAD_DETAIL.
     */
    private int          _currentDeviceID = 0;
    /**
     * Per-device records indexed by device ID minus one: ID 1 uses slot 0 and ID 255 uses slot
     * 254. Slots are created on first sight of an ID and reused afterwards.
     */
    private Device[]     _keypaddevicedetail = new Device[255];

    /**
     * The default is replaced by the constructor's portNo. setPortNumber changes only this field,
     * and Start copies it to the port.
     */
    private int _keypadport = 1320;


    /**
     * Builds the managed port with keepalives on and the given maintenance interval but does not
     * connect. Callers set the host with setIPAddress, supply set_ClientInfo, then call Start.
     */
    public KeypadCommunicator(KeypadCommunicatorEventListener eventListener, int MaintenanceInterval, int portNo){

                      m_instanceseed++;
                      m_instance = m_instanceseed;

                      // The log name carries the instance number, e.g. KeypadCommunicator[2] for
                      // the second instance.
                      m_Logger = new LoggerDaemon( new StringBuffer("KeypadCommunicator[").append( m_instance).append("]").toString() );

                      // Set up Managed IP Port - Use KeepAlives
                      m_mngIPPort = new ManagedIPPort(this);
                      m_mngIPPort.setRemotePort(portNo);
                      _keypadport = portNo;
                      // ManagedIPPort_handleKeepAlive answers each keepalive callback with a PING,
                      // and the PONG handler then reports the link as good.
                      m_mngIPPort.setUseKeepAlives(true);
                      m_mngIPPort.setMaintenanceInterval(MaintenanceInterval);

                      // Hook into event dispatcher
                      m_EventHandler = eventListener;
                    }
    /**
     * KEYPAD_ONLINE
     */
    public void RaiseEvent_Online()
    {
        // Each RaiseEvent method forwards to the listener only when one was given; with a null
        // listener the event is dropped silently. This one passes null as its second argument.
        if (m_EventHandler != null)
        {
            m_EventHandler.KeypadCommunicator_handleOnline(this, null);
        }
    }

    private void RaiseEvent_Keypad_Info(KeypadInfo keypadinfo)
    {
        if (m_EventHandler != null)
        {
            // Fired after all KEYPAD_INFO fields are stored and before REQUEST_DETAIL(0) goes out.
            m_EventHandler.KeypadCommunicator_handleKeypadInfo(this, keypadinfo);
        }
    }

    private void RaiseEvent_Pong()
    {
        if (m_EventHandler != null)
        {
            // Reached only from HandleMsg_PONG, after the link has been marked good.
            m_EventHandler.KeypadCommunicator_handlePong(this);
        }
    }

    /**
     * KEYPAD_DETAIL
     */
    public void RaiseEvent_Keypad_Detail(KeypadDetail keypaddetail)
    {
        if (m_EventHandler != null)
        {
            // Fired only for a KEYPAD_DETAIL with no fields, which marks the end of button detail.
            m_EventHandler.KeypadCommunicator_handleKeypadDetail(this, keypaddetail);
        }
    }

    /**
     * DEVICE_DETAIL
     */
    public void RaiseEvent_Device_Detail(Device devicedetail)
    {
        if (m_EventHandler != null)
        {
            // Receives the accumulated record for the current device when a DEVICE_DETAIL with no
            // fields arrives.
            m_EventHandler.KeypadCommunicator_handleDeviceDetail(this, devicedetail);
        }
    }

    /**
     * KEYPAD_ONLINE_STATUS_CHANGE
     */
    public void RaiseEvent_Keypad_Online_Status_Change(boolean Online)
    {
        if (m_EventHandler != null)
        {
            // Fired with true on COMMS_STATE status 0 and with false on disconnect, every time,
            // even if the state did not change.
            m_EventHandler.KeypadCommunicator_handleKeypadOnlineStatusChange(this, Online);
        }
    }

    /**
     * INPUT_PORT_STATE
     */
    private void RaiseEvent_Keypad_Status_InputPortState(int index, int nState)
    {
        if (m_EventHandler != null)
        {
            m_EventHandler.KeypadCommunicator_handleKeypadInputPortState(this, index, nState);
        }
    }

    /**
     * OUTPUT_PORT_STATE
     */
    private void RaiseEvent_Keypad_Status_OutPortState(int index, int nState)
    {
        if (m_EventHandler != null)
        {
            m_EventHandler.KeypadCommunicator_handleKeypadOutPortState(this, index, nState);
        }
    }

    /**
     * RELAY_STATE_CHANGE
     */
    private void RaiseEvent_Keypad_Status_RelayState(int index, int nState)
    {
        if (m_EventHandler != null)
        {
            m_EventHandler.KeypadCommunicator_handleKeypadRelayState(this, index, nState);
        }
    }

    /**
     * BUTTON_COLOUR
     */
    private void RaiseEvent_Keypad_Status_Button_Colour(int index, KeypadColour kpc)
    {
        if (m_EventHandler != null)
        {
            m_EventHandler.KeypadCommunicator_handleKeypadStatusButtonColour(this, index, kpc);
        }
    }

    /**
     * BUTTON_STATE
     */
    private void RaiseEvent_Keypad_Status_ButtonState(int index, int nState)
    {
        if (m_EventHandler != null)
        {
            m_EventHandler.KeypadCommunicator_handleKeypadStatusButtonState(this, index, nState);
        }
    }

    /**
     * KEYPAD_BARGRAPH
     */
    private void RaiseEvent_Keypad_Status_KeypadBargraph(int index, int nValue)
    {
        if (m_EventHandler != null)
        {
            m_EventHandler.KeypadCommunicator_handleKeypadStatusKeypadBargraph(this, index, nValue);
        }
    }

    /**
     * Keypad serial number received
     */
    private void RaiseEvent_Keypad_SerialNumber_Received(String ipAddress, String unitSerialNo)
    {
        if (m_EventHandler != null)
        {
            // ipAddress is the port's current remote host, so the listener can tie the serial
            // number to a connection.
            m_EventHandler.KeypadCommunicator_handleKeypadSerialNumberReceived(this, ipAddress, unitSerialNo);
        }
    }


    /**
     * VOLUMECHANGE
     */
    private void RaiseEvent_Keypad_Status_VolumeChange(int index, int mode, int direction, int value)
    {
        if (m_EventHandler != null)
        {
            // mode, direction and value are the three values of a VOLUMECHANGE field, in that
            // order.
            m_EventHandler.KeypadCommunicator_handleKeypadStatusVolumeChange(this, index, mode, direction, value);
        }
    }

    /**
     * DEVICE_STATUS
     */
    private void RaiseEvent_Device_Status(int keypaddevice, int nStatusIndex, String StatusData)
    {
        if (m_EventHandler != null)
        {
            // keypaddevice is the most recent KEYPADDEVICEID in the same DEVICE_STATUS message, or
            // 1 if none came before the value.
            m_EventHandler.KeypadCommunicator_handleDeviceStatus(this, keypaddevice, nStatusIndex, StatusData);
        }
    }

    /*
     * ManagedIPPortEventListener Implementation
     */

    public void ManagedIPPort_handleCommunicationInit(ManagedIPPort mngIPPort)
    {
        // First step of the handshake: this client announces itself as soon as the port reports
        // the link is ready, and the keypad's COMMS_STATE reply continues it.
        SendMsg_CLIENT_INFO();
    }

    /**
     * Nothing is done on connect; the handshake waits for the communication-init callback instead.
     */
    public void ManagedIPPort_handleConnected(ManagedIPPort mngIPPort, String description, int statecode)
    {
    }

    public void ManagedIPPort_handleConnectionStatus(ManagedIPPort mngIPPort, String connectEvent, String description, int statecode)
    {
        m_Logger.infoEntry(MessageFormat.format("TCPIP-STATUS: {0} - {1}", new Integer(statecode), description ));
    }

    public void ManagedIPPort_handleDataIn(ManagedIPPort mngIPPort, String rxdata, byte[] rxdataB)
    {
        // Appends the new bytes after any leftover partial message. The count of bytes taken from
        // rxdataB is the length of rxdata.
        m_RXBuffer.append(rxdataB, 0, rxdata.length() );

        int pos = 0;
        // Each call parses from offset 0 of a fresh array copy of the whole buffer, leftovers
        // included.
        PKMessage message = new PKMessage(m_RXBuffer.toByteArray(), pos);

        while (pos <= m_RXBuffer.length())
        {
            // An invalid message stops the loop. The buffer is passed to delete with the offset
            // reached so far, and no further messages are read until the next data arrives.
            if ( ! message.getIsValid() )
            {
                m_Logger.errorEntry( "ManagedIPPort_handleDataIn: Invalid or incomplete Packet" );
                m_RXBuffer.delete(pos);
                break ;
            }

            // getBufferPos is treated as the offset of the message's last byte, so the next
            // message starts one past it: a message ending at byte 11 makes pos 12.
            pos = message.getBufferPos() + 1;

            // Unknown message IDs fall to the default and are skipped, but pos has already moved
            // past them, so parsing continues with the next message.
            int msgid = message.getMsgID();
            switch (msgid)
            {
                case MSGID.PING:
                    {
                        HandleMsg_PING();
                        break;
                    }
                case MSGID.PONG:
                    {
                        HandleMsg_PONG();
                         break;
                    }
                case MSGID.KEYPAD_INFO:
                    {
                        HandleMsg_KEYPAD_INFO(message);
                         break;
                    }
                case MSGID.KEYPAD_STATUS:
                    {
                        HandleMsg_KEYPAD_STATUS(message);
                        break ;
                    }
                case MSGID.DEVICE_STATUS:
                    {
                        HandleMsg_DEVICE_STATUS(message);
                        break ;
                    }
                case MSGID.KEYPAD_DETAIL:
                    {
                        // Reset before handling, so device-detail tracking starts again from
                        // device 1 after each keypad detail message.
                        _currentDeviceID = 1;
                        HandleMsg_KEYPAD_DETAIL(message);
                        break ;
                    }
                case MSGID.DEVICE_DETAIL:
                    {
                        HandleMsg_DEVICE_DETAIL(message);
                        break ;
                    }
                case MSGID.COMMS_STATE:
                    {
                        HandleMsg_COMMS_STATUS(message);
                        break ;
                    }
                default:
                    break;
            }
            // When pos reaches the buffer length, every byte has been consumed. For example, two
            // messages ending at bytes 9 and 19 in a 20-byte buffer give pos 20, so the buffer is
            // cleared. Otherwise the next message is parsed from pos.
            if (pos >= m_RXBuffer.length())
            {
                // We are Complete -- no remaining data
                m_RXBuffer.clear();
                break;
            }
            // The buffer is not changed inside the loop, so each new message reads from a fresh
            // copy at the advanced offset.
            message = new PKMessage(m_RXBuffer.toByteArray(), pos);
        }
    }

    /**
     * Field 0 is the status value and field 1 its text; only status 0 moves the handshake forward.
     */
    private void HandleMsg_COMMS_STATUS(PKMessage message)
    {
        int status = message.GetField_Value8(0);
        String description = message.GetField_Text(1);

        // On success the order is: the online event fires, the port is told communication is good,
        // then REQUEST_INFO asks for KEYPAD_INFO. A non-zero status is only logged and leaves the
        // online flag and the handshake unchanged.
        if (status == 0) {
            set_KeypadOnline(true);
            m_mngIPPort.setCommunicationGood(true);
            m_Logger.infoEntry(MessageFormat.format("RX COMMS_STATE: {0}", description ));
            SendMsg_REQUEST_INFO();
        } else {
            m_Logger.errorEntry(MessageFormat.format("RX COMMS_STATE: {0}", description ));
        }
    }

    /**
     * Stores the flag and always fires the change event, even when the new value equals the old
     * one.
     */
    private void set_KeypadOnline(boolean Status)
    {
        lKeypadOnline = Status;
        RaiseEvent_Keypad_Online_Status_Change(lKeypadOnline);
    }

    /**
     * Rebuilds _keypadinfo from scratch, so any field missing from this message keeps KeypadInfo's
     * initial value rather than an earlier one.
     */
    private void HandleMsg_KEYPAD_INFO(PKMessage message)
    {
        m_mngIPPort.setCommunicationGood(true);

        _keypadinfo = new KeypadInfo ();

        int nArraySize = message.getFieldCount();
        // Fields may come in any order. Each recognized field ID sets one member, and unrecognized
        // IDs are ignored.
        for (int n = 0; n < nArraySize; n++)
        {
            PKDataField f = message.GetField(n);
            switch (f.getFieldID())
            {
                case FIELDID.KEYPAD_NAME:
                {
                _keypadinfo.UnitName = f.getText();
                    m_Logger.infoEntry(MessageFormat.format("RX KEYPAD_INFO: KEYPAD_NAME   : {0}", _keypadinfo.UnitName ));
                    break;
                }
                case FIELDID.KEYPAD_MODEL:
                {
                    _keypadinfo.UnitModel = f.getText();
                    m_Logger.infoEntry(MessageFormat.format("RX KEYPAD_INFO: KEYPAD_MODEL  : {0}", _keypadinfo.UnitModel ));
                    break;
                }
                case FIELDID.BUTTON_COUNT:
                {
                    _keypadinfo.ButtonCount = f.getValue8();
                    m_Logger.infoEntry(MessageFormat.format("RX KEYPAD_INFO: BUTTONCOUNT   : {0}", new Integer(_keypadinfo.ButtonCount) ));
                    break;
                }
                case FIELDID.INPUT_PORT_COUNT:
                {
                    _keypadinfo.InPortCount = f.getValue8();
                    m_Logger.infoEntry(MessageFormat.format("RX KEYPAD_INFO: INPORTCOUNT   : {0}", new Integer(_keypadinfo.InPortCount) ));
                    break;
                }
                case FIELDID.DEVICE_COUNT:
                {
                    _keypadinfo.DeviceCount = f.getValue8();
                    m_Logger.infoEntry(MessageFormat.format("RX KEYPAD_INFO: DEVICECOUNT   : {0}", new Integer(_keypadinfo.DeviceCount) ));
                    break;
                }
                case FIELDID.RMS_SERVER:
                {
                    _keypadinfo.RMSServer = f.getText();
                    m_Logger.infoEntry(MessageFormat.format("RX KEYPAD_INFO: RMSSERVER     : {0}", _keypadinfo.RMSServer ));
                    break;
                }
                case 63:
                {
                    m_Logger.errorEntry("-127 Byte Error");
                    break;
                }
                case FIELDID.CLIENT_SERIAL:
                {
                    _keypadinfo.UnitSerialNo = f.getText();
                    // The serial-number event fires while the field loop is still running, before
                    // the KEYPAD_INFO event is raised.
                    RaiseEvent_Keypad_SerialNumber_Received(this.getIPAddress(), _keypadinfo.UnitSerialNo);
                    m_Logger.infoEntry(MessageFormat.format("RX KEYPAD_INFO: SERIALNO      : {0}", _keypadinfo.UnitSerialNo ));
                    break;
                }
                case FIELDID.CLIENT_SOFTVERSION:
                {
                    _keypadinfo.UnitSoftVersion = f.getText();
                    m_Logger.infoEntry(MessageFormat.format("RX KEYPAD_INFO: SOFTVERSION   : {0}", _keypadinfo.UnitSoftVersion ));
                    break;
                }
                case FIELDID.CLIENT_HARDVERSION:
                {
                    _keypadinfo.UnitHardVersion = f.getText();
                    m_Logger.infoEntry(MessageFormat.format("RX KEYPAD_INFO: HARDVERSION   : {0}", _keypadinfo.UnitHardVersion ));
                    break;
                }
                case FIELDID.CLIENT_LOCATION:
                {
                    _keypadinfo.UnitLocation = f.getText();
                    m_Logger.infoEntry(MessageFormat.format("RX KEYPAD_INFO: LOCATION      : {0}", _keypadinfo.UnitLocation ));
                    break;
                }
                case FIELDID.CLIENT_OWNER:
                {
                    _keypadinfo.UnitOwner = f.getText();
                    m_Logger.infoEntry(MessageFormat.format("RX KEYPAD_INFO: OWNER         : {0}", _keypadinfo.UnitOwner ));
                    break;
                }
                case FIELDID.CLIENT_TIMEZONE:
                {
                    // The time zone is read as a 16-bit value; the counts above are 8-bit values.
                    _keypadinfo.UnitTimeZoneID = f.getValue16();
                    m_Logger.infoEntry(MessageFormat.format("RX KEYPAD_INFO: TIMEZONE      : {0}", new Integer(_keypadinfo.UnitTimeZoneID) ));
                    break;
                }
                default:
                    break;
            }
        }

        m_Logger.infoEntry(MessageFormat.format("RX KEYPAD_INFO: {0}", _keypadinfo.UnitName ));

        // A fresh KeypadDetail, sized by ButtonCount, replaces any earlier one, discarding button
        // data from a previous exchange.
        _keypaddetail = new KeypadDetail( _keypadinfo.ButtonCount);
        RaiseEvent_Keypad_Info(_keypadinfo);
        // Detail ID 0 asks for the keypad's own detail, which arrives as KEYPAD_DETAIL messages.
        SendMsg_REQUEST_DETAIL(0);
    }

    /**
     * Handles live changes. Each field becomes its own listener event in message order, and the
     * field index is passed as sent, not shifted to zero-based as in KEYPAD_DETAIL.
     */
    private void HandleMsg_KEYPAD_STATUS(PKMessage message)
    {
        m_mngIPPort.setCommunicationGood(true);

        int nArraySize = message.getFieldCount();
        for (int n = 0; n < nArraySize; n++)
        {
            PKDataField f = message.GetField(n);
            switch (f.getFieldID())
            {
                case FIELDID.BUTTON_COLOUR:
                {
                    // The array is read as red, green and blue at positions 0, 1 and 2; an array
                    // shorter than three values throws ArrayIndexOutOfBoundsException.
                    int[] o = f.getValue8Array();
                    KeypadColour kpc = new KeypadColour(o[0], o[1], o[2]);
                    m_Logger.infoEntry(MessageFormat.format("BACKLIGHT_COLOUR RED {0}", new Integer(o[0])));
                    m_Logger.infoEntry(MessageFormat.format("BACKLIGHT_COLOUR GREEH {0}", new Integer(o[1])));
                    m_Logger.infoEntry(MessageFormat.format("BACKLIGHT_COLOUR BLUE {0}", new Integer(o[2])));
                    RaiseEvent_Keypad_Status_Button_Colour(f.getIndex(), kpc);
                    break;
                }
                case FIELDID.INPUT_PORT_STATE:
                {
                    int nState = f.getValue8();
                    m_Logger.infoEntry(MessageFormat.format("INPUT_PORT_STATE {0} {1}", new Integer(f.getIndex()), new Integer(nState) ));
                    RaiseEvent_Keypad_Status_InputPortState(f.getIndex(), nState);
                    break;
                }
                case FIELDID.OUTPUT_PORT_STATE:
                {
                    int nState = f.getValue8();
                    m_Logger.infoEntry(MessageFormat.format("OUTPORT_PORT_STATE {0} {1}", new Integer(f.getIndex()), new Integer(nState) ));
                    RaiseEvent_Keypad_Status_OutPortState(f.getIndex(), nState);
                    break;
                }
                case FIELDID.RELAY_STATE_CHANGE:
                {
                    int nState = f.getValue8();
                    m_Logger.infoEntry(MessageFormat.format("RELAY_STATE_CHANGE {0} {1}", new Integer(f.getIndex()), new Integer(nState) ));
                    RaiseEvent_Keypad_Status_RelayState(f.getIndex(), nState);
                    break;
                }
                case FIELDID.BUTTON_STATE:
                {
                    int nState = f.getValue8();
                    m_Logger.infoEntry(MessageFormat.format("BUTTON_STATE {0} {1}", new Integer(f.getIndex()), new Integer(nState) ));
                    RaiseEvent_Keypad_Status_ButtonState(f.getIndex(), nState);
                    break;
                }
                case FIELDID.KEYPAD_BARGRAPH:
                {
                    int nValue = f.getValue8();
                    m_Logger.infoEntry(MessageFormat.format("KEYPAD_BARGRAPH {0} {1}", new Integer(f.getIndex()), new Integer(nValue) ));
                    RaiseEvent_Keypad_Status_KeypadBargraph(f.getIndex(), nValue);
                    break;
                }
                case FIELDID.VOLUMECHANGE:
                {
                    // Positions 0 to 2 are mode, direction and value, the same order
                    // SendMsg_VOLUME_KNOB writes them.
                    int[] o = f.getValue8Array();
                    m_Logger.infoEntry(MessageFormat.format("VOLUMECHANGE {0} {1} {2}", new Integer(o[0]), new Integer(o[1]), new Integer(o[2]) ));
                    RaiseEvent_Keypad_Status_VolumeChange(f.getIndex(), o[0], o[1], o[2]);
                    break;
                }
                default:
                    break;
            }
        }

        m_Logger.infoEntry(MessageFormat.format("RX KEYPAD_STATUS from {0}", m_mngIPPort.getRemoteHost() ));
    }

    /**
     * Status values are attributed to the device named by the latest KEYPADDEVICEID field before
     * them in this message, or to device 1 if there is none. For example, fields ID=3, VALUE,
     * VALUE, ID=5, VALUE raise two events for device 3 and one for device 5.
     */
    private void HandleMsg_DEVICE_STATUS(PKMessage message)
    {
        m_mngIPPort.setCommunicationGood(true);

        int nArraySize = message.getFieldCount();
        int _currentkeypaddevice = 1;
        for (int n = 0; n < nArraySize; n++)
        {
            PKDataField f = message.GetField(n);
            switch (f.getFieldID())
            {
                case FIELDID.KEYPADDEVICEID:
                {
                    _currentkeypaddevice = f.getValue8();
                    break;
                }
                case FIELDID.DEVICE_STATUS_VALUE:
                {
                    int nStateIndex = f.getIndex();
                    String sStateText = f.getText();
                    RaiseEvent_Device_Status(_currentkeypaddevice, nStateIndex, sStateText);
                    m_Logger.infoEntry(MessageFormat.format("RX DEVICE_STATUS from {0} index {1} value {2}", m_mngIPPort.getRemoteHost(), new Integer(nStateIndex), sStateText ));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Handles the reply to SendMsg_PING: it marks the link good and notifies the listener.
     */
    private void HandleMsg_PONG()
    {
        m_mngIPPort.setCommunicationGood(true);
        m_Logger.infoEntry(MessageFormat.format("RX PONG from {0}", m_mngIPPort.getRemoteHost() ));
        RaiseEvent_Pong();
    }

    /**
     * Answers the keypad's PING at once with an empty PONG. Unlike the other inbound handlers, it
     * does not mark communication good.
     */
    private void HandleMsg_PING()
    {
        PKMessage msgPONG = new PKMessage(MSGTYPE.PROXY, MSGID.PONG);
        m_mngIPPort.TX(msgPONG.Serialize());
        m_Logger.infoEntry(MessageFormat.format("RX PING from {0}", m_mngIPPort.getRemoteHost() ));
    }

    /**
     * Builds button data across several KEYPAD_DETAIL messages, and a message with no fields ends
     * the sequence and publishes _keypaddetail. It relies on KEYPAD_INFO having created
     * _keypaddetail first.
     */
    private void HandleMsg_KEYPAD_DETAIL( PKMessage message)
    {
        m_mngIPPort.setCommunicationGood(true);

        int nArraySize = message.getFieldCount();
        for (int n = 0; n < nArraySize; n++)
        {
            PKDataField f = message.GetField(n);
            // Wire indices are one-based, so index 1 is stored in slot 0. The same shift applies
            // to names, params and backlight colours.
            int index = f.getIndex() - 1;
            switch (f.getFieldID())
            {
                case FIELDID.BUTTON_NAME:
                    {
                        m_Logger.infoEntry(MessageFormat.format("BUTTON_NAME: Index {0}, Name=''{1}''", new Integer(index), f.getText() ));
                        // Names are expected in the '[id]Name' form given in the error text.
                        // Splitting on ']' must yield exactly two parts; otherwise the field is
                        // skipped and neither name nor ID is stored.
                        String[] sParts = StringUtil.parse(f.getText(),"]");

                        if (sParts.length != 2)
                        {
                            m_Logger.errorEntry("Button Name must be in format ''[xxxx]Name''");
                            break;
                        }

                        // The name is stored before the ID is parsed, so an ID that fails to parse
                        // still leaves the name in place.
                        _keypaddetail.set_ButtonName(index, sParts[1]);
                        String sID = StringUtil.RemoveString(sParts[0], 1);

                        m_Logger.infoEntry(MessageFormat.format("Removed ID ''{0}''", sID ));
                        // A non-numeric ID is only logged, and set_ButtonID is not called for that
                        // button.
                        try {
                            _keypaddetail.set_ButtonID(index, Integer.parseInt(sID));
                        } catch (NumberFormatException ex) {
                            m_Logger.errorEntry("Cannot Parse ID");
                        }
                        break;
                    }
                case FIELDID.BUTTON_PARAMS:
                    {
                        m_Logger.infoEntry(MessageFormat.format("BUTTON_PARAMS: Index {0}, Name=''{1}''", new Integer(index), new Integer(f.getValue8()) ));
                        _keypaddetail.set_ButtonParam(index, f.getValue8());
                        break;
                    }
                case FIELDID.BACKLIGHT_COLOUR:
                    {
                        int[] o = f.getValue8Array();
                        KeypadColour kpc = new KeypadColour(o[0], o[1], o[2]);
                        m_Logger.infoEntry(MessageFormat.format("BACKLIGHT_COLOUR RED {0}", new Integer(o[0]) ));
                        m_Logger.infoEntry(MessageFormat.format("BACKLIGHT_COLOUR GREEH {0}", new Integer(o[1]) ));
                        m_Logger.infoEntry(MessageFormat.format("BACKLIGHT_COLOUR BLUE {0}", new Integer(o[2]) ));
                        _keypaddetail.set_BacklightColour(f.getIndex() - 1, kpc);
                        break;
                    }
                case FIELDID.VOLUME_PARAMS:
                    {
                            int[] o = f.getValue8Array();
                            m_Logger.infoEntry(MessageFormat.format("VOLUME_PARAMS MAX     {0}, DEFAULT {1}", new Integer(o[0]), new Integer(o[1]) ));
                            // Volume params are stored once per keypad, not per button: o[0] is
                            // the maximum and o[1] the default, as the log line labels them.
                            _keypaddetail.set_VolumeParams(o[0],o[1]);
                            break;
                    }
            }
        }

        // A detail message with fields only adds to the record and raises nothing. The empty
        // message is the end marker.
        if (nArraySize == 0)
        {
            RaiseEvent_Keypad_Detail(_keypaddetail);
            m_Logger.infoEntry(MessageFormat.format("RX FINAL KEYPAD_DETAIL from {0}", m_mngIPPort.getRemoteHost() ));
        }

        m_Logger.infoEntry(MessageFormat.format("RX KEYPAD_DETAIL from {0}", m_mngIPPort.getRemoteHost() ));
    }

    /**
     * Fills device records across DEVICE_DETAIL messages. A message with fields updates the device
     * in _currentDeviceID. A message with none closes that device, publishes it, and requests the
     * next ID while it is below the keypad's DeviceCount.
     */
    private void HandleMsg_DEVICE_DETAIL(PKMessage message)
    {
        m_mngIPPort.setCommunicationGood(true);
        int nArraySize = message.getFieldCount();
        if (nArraySize > 0)
        {
            for (int n = 0; n < nArraySize; n++)
            {
                PKDataField f = message.GetField(n);
                switch (f.getFieldID())
                {
                    case FIELDID.KEYPADDEVICEID:
                    {
                            // Selects the device for the following fields and creates its record
                            // on first use. An ID of 0 is logged and sets _currentDeviceID to 0,
                            // so later fields are dropped until a valid ID appears.
                            _currentDeviceID = f.getValue8();

                            if (_currentDeviceID > 0)
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.infoEntry(MessageFormat.format("DEVICE_ID: {0}", new Integer(_currentDeviceID) ));
                                }

                                if (_keypaddevicedetail[_currentDeviceID - 1] == null)
                                {
                                    _keypaddevicedetail[_currentDeviceID - 1] = new Device();
                                }

                                // The ID is stored again every time, so the record always carries
                                // the ID it is filed under.
                                _keypaddevicedetail[_currentDeviceID - 1].set_KeypadDeviceID(_currentDeviceID);
                            }
                            else
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.errorEntry(MessageFormat.format("HandleMsg_DEVICE_DETAIL: _currentDeviceID = {0}", new Integer(_currentDeviceID) ));
                                }
                            }
                        break;
                    }
                    case FIELDID.DEVICE_STATUS_NAME:
                    {
                            // Each field case below needs a current device; while _currentDeviceID
                            // is 0, the field is logged and dropped.
                            if (_currentDeviceID > 0)
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.infoEntry(MessageFormat.format("DEVICE_STATUS_NAME: {0} {1} {2}", new Integer(_currentDeviceID), new Integer(f.getIndex()), f.getText() ));
                                }
                                // Status names and values are keyed by the field's own index,
                                // without the one-based shift used for buttons.
                                _keypaddevicedetail[_currentDeviceID - 1].set_StatusName(f.getIndex(), f.getText());

                            }
                            else
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.errorEntry(MessageFormat.format("HandleMsg_DEVICE_DETAIL: _currentDeviceID = {0}", new Integer(_currentDeviceID) ));
                                }
                            }
                        break;
                    }
                    case FIELDID.DEVICE_STATUS_VALUE:
                    {
                            if (_currentDeviceID > 0)
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.infoEntry(MessageFormat.format("DEVICE_STATUS_VALUE: {0} {1} {2}", new Integer(_currentDeviceID), new Integer(f.getIndex()), f.getText() ));
                                }
                                _keypaddevicedetail[_currentDeviceID - 1].set_StatusParameterValues(f.getIndex(), f.getText());
                            }
                            else
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.errorEntry(MessageFormat.format("HandleMsg_DEVICE_DETAIL: _currentDeviceID = {0}", new Integer(_currentDeviceID) ));
                                }
                            }
                        break;
                    }
                    case FIELDID.DEVICE_COMMAND_NAME:
                    {

                            if (_currentDeviceID > 0)
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.infoEntry(MessageFormat.format("DEVICE_COMMAND_NAME: {0} {1} {2}", new Integer(_currentDeviceID), new Integer(f.getIndex()), f.getText() ));
                                }
                                _keypaddevicedetail[_currentDeviceID - 1].set_CommandName(f.getIndex(), f.getText());
                            }
                            else
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.errorEntry(MessageFormat.format("HandleMsg_DEVICE_DETAIL: _currentDeviceID = {0}", new Integer(_currentDeviceID) ));
                                }
                            }

                        break;
                    }
                    case FIELDID.DEVICE_CMD_STRING:
                    {
                            if (_currentDeviceID > 0)
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.infoEntry(MessageFormat.format("DEVICE_CMD_STRING: {0} {1} {2}", new Integer(_currentDeviceID), new Integer(f.getIndex()), f.getText() ));
                                }
                                _keypaddevicedetail[_currentDeviceID - 1].set_CommandString(f.getIndex(), f.getText() );
                            }
                            else
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.errorEntry(MessageFormat.format("HandleMsg_DEVICE_DETAIL: _currentDeviceID = {0}", new Integer(_currentDeviceID) ));
                                }
                            }
                        break;
                    }
                    case FIELDID.DEVICE_MANUFACTURER:
                    {
                            if (_currentDeviceID > 0)
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.infoEntry(MessageFormat.format("DEVICE_MANUAFACTURER: {0} {1}", new Integer(_currentDeviceID), f.getText() ));
                                }
                                _keypaddevicedetail[_currentDeviceID - 1].set_Manufacturer(f.getText());
                            }
                            else
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.errorEntry(MessageFormat.format("HandleMsg_DEVICE_DETAIL: _currentDeviceID = {0}", new Integer(_currentDeviceID) ));
                                }
                            }

                        break;
                    }
                    case FIELDID.DEVICE_MODEL:
                    {
                            if (_currentDeviceID > 0)
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.infoEntry(MessageFormat.format("DEVICE_MODEL: {0} {1}", new Integer(_currentDeviceID), f.getText() ));
                                }
                                _keypaddevicedetail[_currentDeviceID - 1].set_Model(f.getText());
                            }
                            else
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.errorEntry(MessageFormat.format("HandleMsg_DEVICE_DETAIL: _currentDeviceID = {0}", new Integer(_currentDeviceID) ));
                                }
                            }

                        break;
                    }
                    case FIELDID.DEVICE_TYPE:
                    {
                            if (_currentDeviceID > 0)
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.infoEntry(MessageFormat.format("DEVICE_TYPE: {0} {1}", new Integer(_currentDeviceID), f.getText() ));
                                }
                                _keypaddevicedetail[_currentDeviceID - 1].set_Type(f.getText());
                            }
                            else
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.errorEntry(MessageFormat.format("HandleMsg_DEVICE_DETAIL: _currentDeviceID = {0}", new Integer(_currentDeviceID) ));
                                }
                            }
                        break;
                    }
                    case FIELDID.DEVICE_LOCATION:
                    {
                            if (_currentDeviceID > 0)
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.infoEntry(MessageFormat.format("DEVICE_LOCATION: {0} {1}", new Integer(_currentDeviceID), f.getText() ));
                                }
                                _keypaddevicedetail[_currentDeviceID - 1].set_Location(f.getText());
                            }
                            else
                            {
                                if (m_Logger != null)
                                {
                                    m_Logger.errorEntry(MessageFormat.format("HandleMsg_DEVICE_DETAIL: _currentDeviceID = {0}", new Integer(_currentDeviceID) ));
                                }
                            }
                        break;
                    }
                    // Unknown field IDs are logged by name through DiagnosticHelper and otherwise
                    // ignored.
                    default:

                        if (m_Logger != null)
                        {
                            m_Logger.infoEntry(MessageFormat.format("UNKNOWN ID: {0}", DiagnosticHelper.FieldIDToString(f.getFieldID()) ));
                        }

                        break;
                }
            }
        }
        else
        {
            // Closes one device. With DeviceCount 3, ending device 1 requests 2, ending 2 requests
            // 3, and ending 3 requests nothing, which stops the chain.
            if (_currentDeviceID > 0)
            {
                // The record object itself is passed, so the listener holds the same object that
                // later messages for that ID keep filling. The slot must have been created by an
                // earlier KEYPADDEVICEID field.
                RaiseEvent_Device_Detail(_keypaddevicedetail[_currentDeviceID - 1]);

                // This comparison reads _keypadinfo, so KEYPAD_INFO must have arrived before any
                // device detail ends.
                if (_currentDeviceID < _keypadinfo.DeviceCount)
                {
                    SendMsg_REQUEST_DETAIL(_currentDeviceID + 1);
                }

            }
            else
            {
                if (m_Logger != null)
                {
                    m_Logger.errorEntry(MessageFormat.format("HandleMsg_DEVICE_DETAIL: _currentDeviceID = {0}", new Integer(_currentDeviceID) ));
                }
            }
        }

           if (m_mngIPPort != null)
           {
               if (m_Logger != null)
               {
                   m_Logger.infoEntry(MessageFormat.format("RX KEYPAD_DEVICE_DETAIL {0} from {1}", new Integer(_currentDeviceID), m_mngIPPort.getRemoteHost() ));
               }
           }
           else
           {
               if (m_Logger != null)
               {
                   m_Logger.errorEntry("HandleMsg_DEVICE_DETAIL: m_mngIPPort == null");
               }
           }
    }

    /*
    *   Transmit Methods
    */
    private void SendMsg_PING()
    {
        //Keepalive
        PKMessage msgPING = new PKMessage(MSGTYPE.PROXY, MSGID.PING);
        // Sets the port to expect a reply before sending, because the keypad answers with PONG.
        m_mngIPPort.setExpectingData(true);
        m_mngIPPort.TX(msgPING.Serialize());
        if (m_mngIPPort != null)
        {
            if (m_Logger != null)
            {
                m_Logger.infoEntry(MessageFormat.format("TX PING to {0}", m_mngIPPort.getRemoteHost() ));
            }
        }
        else
        {
            if (m_Logger != null)
            {
                m_Logger.errorEntry("SendMsg_PING: m_mngIPPort == null");
            }
        }
    }

    /**
     * REQUEST_INFO
     */
    public void SendMsg_REQUEST_INFO()
    {
        // Called once the keypad reports COMMS_STATE 0. The reply is KEYPAD_INFO, so the port is
        // told to expect data.
        if (m_mngIPPort != null)
        {
            if (m_Logger != null)
            {
                m_Logger.infoEntry(MessageFormat.format("TX REQUEST_INFO to {0}", m_mngIPPort.getRemoteHost() ));
            }

            PKMessage msgRequestInfo = new PKMessage(MSGTYPE.PROXY,
                    MSGID.REQUEST_INFO);
            m_mngIPPort.setExpectingData(true);
            m_mngIPPort.TX(msgRequestInfo.Serialize());
        }
        else
        {
            if (m_Logger != null)
            {
                m_Logger.errorEntry("SendMsg_REQUEST_INFO: m_mngIPPort == null");
            }
        }
    }

    /**
     * Asks for the status of one device. Unlike the other requests, it clears the expecting-data
     * flag after sending.
     */
    public void SendMsg_REQUEST_STATUS(int nKeypadDeviceID)
    {
        if (m_mngIPPort != null)
        {
            if (m_Logger != null)
            {
                m_Logger.infoEntry(MessageFormat.format("TX REQUEST_STATUS to {0} for Device {1}", m_mngIPPort.getRemoteHost(), new Integer(nKeypadDeviceID) ));
            }
            PKMessage msgRequestStatus = new PKMessage(MSGTYPE.PROXY,
                    MSGID.REQUEST_STATUS);
            // Index 0 is written for every single-valued field this class sends.
            msgRequestStatus.AppendField_Value8(FIELDID.KEYPADDEVICEID, 0, nKeypadDeviceID);
            m_mngIPPort.TX(msgRequestStatus.Serialize());
            m_mngIPPort.setExpectingData(false);
        }
        else
        {
            if (m_Logger != null)
            {
                m_Logger.errorEntry("SendMsg_REQUEST_STATUS: m_mngIPPort == null");
            }
        }
    }

    /**
     * Sends one press of the button at nButtonIndex with its name. It does not change the
     * expecting-data flag.
     */
    public void SendMsg_BUTTON_PRESS(int nButtonIndex, String ButtonName)
    {
        if (m_mngIPPort != null)
        {
            if (m_Logger != null)
            {
                m_Logger.infoEntry(MessageFormat.format("TX BUTTON_PRESS to {0} for Button Index {1},''{2}''", m_mngIPPort.getRemoteHost(), new Integer(nButtonIndex), ButtonName ));
            }
            PKMessage msgButtonPress = new PKMessage(MSGTYPE.PROXY,
                    MSGID.BUTTON_PRESS);
            msgButtonPress.AppendField_Value8(FIELDID.INDEX_VALUE, 0, nButtonIndex);
            msgButtonPress.AppendField_Text(FIELDID.BUTTON_NAME, 0, ButtonName);
            m_mngIPPort.TX(msgButtonPress.Serialize());
        }
        else
        {
            if (m_Logger != null)
            {
                m_Logger.errorEntry("SendMsg_BUTTON_PRESS: m_mngIPPort == null");
            }
        }
    }

    /**
     * Sends a timed sequence for one button. ButtonMacroPairs must not be null, since its length
     * is read without a check, and an empty array sends an empty TIMELINE.
     */
    public void SendMsg_BUTTON_MACRO(int nButtonIndex, String ButtonName, ButtonMacroPair[] ButtonMacroPairs)
    {
        if (m_mngIPPort != null)
        {
            if (m_Logger != null)
            {
                m_Logger.infoEntry(MessageFormat.format("TX BUTTON_MACRO to {0} for Button Index {1},''{2}''", m_mngIPPort.getRemoteHost(), new Integer(nButtonIndex), ButtonName ));
            }
            PKMessage msgButtonMacro = new PKMessage(MSGTYPE.PROXY,
                    MSGID.BUTTON_MACRO);
            msgButtonMacro.AppendField_Value8(FIELDID.INDEX_VALUE, 0, nButtonIndex);
            msgButtonMacro.AppendField_Text(FIELDID.BUTTON_NAME, 0, ButtonName);

            // Flattened as delay/hold pairs
            int[] nArrayOfPairs = new int[ButtonMacroPairs.length * 2];

            int  nCount = 0;
            // Pair n fills positions 2n and 2n+1, so pairs (100,50) and (200,75) become [100, 50,
            // 200, 75].
            for (int n = 0; n < ButtonMacroPairs.length; n++)
            {
                nArrayOfPairs[nCount] = ButtonMacroPairs[n].get_DelayToPush();
                nArrayOfPairs[nCount + 1] = ButtonMacroPairs[n].get_HoldTime();
                nCount = nCount + 2;
            }

            msgButtonMacro.AppendField_Value8Array(FIELDID.TIMELINE, 0, nArrayOfPairs);
            m_mngIPPort.TX(msgButtonMacro.Serialize());
        }
        else
        {
            if (m_Logger != null)
            {
                m_Logger.errorEntry("SendMsg_BUTTON_MACRO: m_mngIPPort == null");
            }
        }
    }

    /**
     * Targets one command of one device. The device ID uses the same numbering as KEYPADDEVICEID
     * in DEVICE_DETAIL, and both the command index and its name are sent.
     */
    public void SendMsg_DEVICE_COMMAND(int nKeypadDeviceID, int nCommandIndex, String CommandName)
    {
        if (m_mngIPPort != null)
        {
            if (m_Logger != null)
            {
                m_Logger.infoEntry(MessageFormat.format("TX DEVICE_COMMAND to {0} for Device {1},''{2}''", m_mngIPPort.getRemoteHost(), new Integer(nKeypadDeviceID), CommandName ));
            }

            PKMessage msgDeviceCommand = new PKMessage(MSGTYPE.PROXY,
                    MSGID.DEVICE_COMMAND);
            msgDeviceCommand.AppendField_Value8(FIELDID.KEYPADDEVICEID, 0, nKeypadDeviceID);
            msgDeviceCommand.AppendField_Value8(FIELDID.INDEX_VALUE, 0, nCommandIndex);
            msgDeviceCommand.AppendField_Text(FIELDID.DEVICE_COMMAND_NAME, 0, CommandName);
            m_mngIPPort.TX(msgDeviceCommand.Serialize());
        }
        else
        {
            if (m_Logger != null)
            {
                m_Logger.errorEntry("SendMsg_DEVICE_COMMAND: m_mngIPPort == null");
            }
        }
    }

    public void SendMsg_VOLUME_KNOB(int nMode, int nDirection, int nValue)
    {
        if (m_mngIPPort != null)
        {
            if (m_Logger != null)
            {
                m_Logger.infoEntry(MessageFormat.format("TX VOLUME_COMMAND to {0}, Values {1} {2} {3}", m_mngIPPort.getRemoteHost(), new Integer(nMode), new Integer(nDirection), new Integer(nValue) ));
            }
            PKMessage msgVolumeCommand = new PKMessage(MSGTYPE.PROXY,
                    MSGID.VOLUME_COMMAND);


           // The order is mode, direction and value, the same layout HandleMsg_KEYPAD_STATUS reads
           // from VOLUMECHANGE.
           int[] nVolumeArray = new int[3];
           nVolumeArray[0]=nMode;
           nVolumeArray[1]=nDirection;
           nVolumeArray[2]=nValue;

            msgVolumeCommand.AppendField_Value8Array(FIELDID.VOLUMECHANGE, 0, nVolumeArray);
            m_mngIPPort.TX(msgVolumeCommand.Serialize());
        }
        else
        {
            if (m_Logger != null)
            {
                m_Logger.errorEntry("SendMsg_VOLUME_KNOB: m_mngIPPort == null");
            }
        }
    }

    /**
     * Every field except the software version comes from m_ci; the version is built from the
     * instance number.
     */
    private void SendMsg_CLIENT_INFO()
    {
        if (m_mngIPPort != null)
        {
            if (m_Logger != null)
            {
                m_Logger.infoEntry(MessageFormat.format("TX CLIENT_INFO to {0}", m_mngIPPort.getRemoteHost() ));
            }
            PKMessage msgClientInfo = new PKMessage(MSGTYPE.PROXY, MSGID.CLIENT_INFO);
            msgClientInfo.AppendField_Text(FIELDID.CLIENT_MANUFACTURER, 0, m_ci.Manufacturer);
            msgClientInfo.AppendField_Text(FIELDID.CLIENT_MODEL, 0, m_ci.Model);
            msgClientInfo.AppendField_Text(FIELDID.CLIENT_SERIAL, 0, m_ci.SerialNo);

            int n = m_instance; //The major software version increases by 1 for every proxy instance
            // MessageFormat renders the instance number into the version, so the third instance
            // reports 3.0.0.
            String s = MessageFormat.format("{0}.0.0", new Integer(n));

            msgClientInfo.AppendField_Text(FIELDID.CLIENT_SOFTVERSION, 0, s);
            msgClientInfo.AppendField_Text(FIELDID.CLIENT_HARDVERSION, 0, m_ci.HardVersion);
            msgClientInfo.AppendField_Text(FIELDID.CLIENT_HOSTNAME, 0, m_ci.HostName);
            msgClientInfo.AppendField_Text(FIELDID.PEERGROUP, 0, m_ci.PeerGroup);
            msgClientInfo.AppendField_Text(FIELDID.PROTOCOL_VERSION, 0, m_ci.ProtocolVersion);

            // The keypad's answer arrives as COMMS_STATE, so the port is told to expect a reply.
            m_mngIPPort.setExpectingData(true);
            m_mngIPPort.TX(msgClientInfo.Serialize());
        }
        else
        {
            if (m_Logger != null)
            {
                m_Logger.errorEntry("SendMsg_CLIENT_INFO: m_mngIPPort == null");
            }
        }
    }


   /**
     * REQUEST_DETAIL
     *
     * @param nID n = 0 Keypad, n=1 to n=x specific keypad devices
     */
    public void SendMsg_REQUEST_DETAIL(int nID)
    {
        // Called with 0 after KEYPAD_INFO and with the next device ID after each finished device;
        // the replies are handled as KEYPAD_DETAIL and DEVICE_DETAIL.
        if (m_mngIPPort != null)
        {
            if (m_Logger != null)
            {
                m_Logger.infoEntry(MessageFormat.format("TX REQUEST_DETAIL for {0} TO {1}", new Integer(nID), m_mngIPPort.getRemoteHost() ));
            }
            PKMessage msgRequestDetail = new PKMessage(MSGTYPE.PROXY, MSGID.REQUEST_DETAIL);
            msgRequestDetail.AppendField_Value8(FIELDID.KEYPADDEVICEID, 0, nID); 
            m_mngIPPort.setExpectingData(true);
            m_mngIPPort.TX(msgRequestDetail.Serialize());
        }
        else
        {
            if (m_Logger != null)
            {
                m_Logger.errorEntry("SendMsg_REQUEST_DETAIL: m_mngIPPort == null");
            }
        }
    }

     /*
     * ManagedIPPortEventListener OVERRIDDEN METHODS
     */
    public void ManagedIPPort_handleDebugInfo(ManagedIPPort mngIPPort, String message)
    {
        // Debug Messages
        m_Logger.infoEntry(MessageFormat.format( "Debug: {0} ", message ));
    }

    /**
     * Marks the keypad offline and discards any half-received bytes, so data from the next
     * connection is parsed from a clean start.
     */
    public void ManagedIPPort_handleDisconnected(ManagedIPPort mngIPPort, String description, int statcode)
    {
        if (mngIPPort != null)
        {
            if (m_Logger != null)
            {
                m_Logger.infoEntry(MessageFormat.format( "Disconnected: [ {0} ] {1} - {2}", mngIPPort.getRemoteHost(), new Integer(statcode), description ));
            }

            set_KeypadOnline(false);

            if (m_RXBuffer != null)
            {
                m_RXBuffer.clear();
            }
            else
            {
                if (m_Logger != null){
                    m_Logger.errorEntry( "ManagedIPPort_handleDisconnected: m_RXBuffer == null" );
                }
            }
        } else {
            if (m_Logger != null){
                m_Logger.errorEntry( "ManagedIPPort_handleDisconnected: m_mngIPPort == null" );
            }
        }
    }

    /**
     * Errors are only logged; the online flag and the receive buffer are left as they are.
     */
    public void ManagedIPPort_handleError(ManagedIPPort mngIPPort, String description, int errorcode)
    {
        if (mngIPPort != null) {
            if (m_Logger != null) {
                m_Logger.errorEntry(MessageFormat.format( "ERROR: [ {0} ] {1} - {2}", mngIPPort.getRemoteHost(), new Integer(errorcode), description ));
            }
        } else {
            if (m_Logger != null) {
                m_Logger.errorEntry( "ManagedIPPort_handleError: m_mngIPPort == null" );
            }
        }
    }

    /**
     * Each keepalive callback is turned into a PING.
     */
    public void ManagedIPPort_handleKeepAlive(ManagedIPPort mngIPPort)
    {
        if (m_mngIPPort != null) {
            SendMsg_PING();
        } else {
            if (m_Logger != null) {
                m_Logger.errorEntry( "ManagedIPPort_handleKeepAlive: m_mngIPPort == null" );
            }
        }
    }

    /**
     * Copies _keypadport to the port before connecting, so a setPortNumber call made after
     * construction takes effect here. The host is whatever setIPAddress last set.
     */
    public void Start() {
        if (m_mngIPPort != null) {
            if (m_Logger != null) {
                m_Logger.infoEntry(MessageFormat.format( "CONNECT to {0}", m_mngIPPort.getRemoteHost() ));
            }
            m_mngIPPort.setRemotePort(_keypadport);
            m_mngIPPort.Connect();
        } else {
            if (m_Logger != null) {
                m_Logger.errorEntry( "Start: m_mngIPPort == null" );
            }
        }
    }

    public void setIPAddress(String iPAddress) {
        if (m_mngIPPort != null) {
            m_mngIPPort.setRemoteHost(iPAddress);
        } else {
            if (m_Logger != null) {
                m_Logger.errorEntry( "setIPAddress: m_mngIPPort == null" );
            }
        }
    }

    /**
     * Returns null only when the port is missing. This value is also passed with the serial-number
     * event.
     */
    public String getIPAddress() {
        if (m_mngIPPort != null) {
            return m_mngIPPort.getRemoteHost();
        } else {
            if (m_Logger != null) {
                m_Logger.errorEntry( "getIPAddress: m_mngIPPort == null" );
            }
        }
        return null;
    }

    /**
     * Only stored here; the port is not updated until the next Start.
     */
    public void setPortNumber(int portNo) {
        _keypadport = portNo;
    }

    /**
     * Must be called before communication-init, since CLIENT_INFO reads most of its fields from
     * this object.
     */
    public void set_ClientInfo(ClientInfo ci)
    {
        m_ci = ci;
    }

    public boolean isKeypadOnline()
    {
        return lKeypadOnline;
    }

    /**
     * Disconnects the port. Resetting the offline flag and the buffer happens in
     * ManagedIPPort_handleDisconnected, if the port reports the disconnect.
     */
    public void Stop()
    {
        if (m_mngIPPort != null) {
            m_mngIPPort.Disconnect();
        }
    }


}

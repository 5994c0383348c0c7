package com.draravo.lib.ipcommunications.tests;

import com.draravo.lib.ipcommunications.IPPort;
import com.draravo.lib.ipcommunications.IPPortEventListener;
import com.draravo.lib.ipcommunications.ManagedIPPort;
import com.draravo.lib.ipcommunications.ManagedIPPortEventListener;
import com.draravo.util.Timer;
import com.draravo.util.TimerEventListener;

import java.text.MessageFormat;

/**
 * Tests the ManagedIPPort functionality.
 */
public class IPPort_TestClass
    implements ManagedIPPortEventListener, IPPortEventListener, TimerEventListener {

    Timer m_timer1, m_Timer2;
    IPPort m_IPPort;
    ManagedIPPort m_mngIPPort;
    /**
     * The target host comes from the ipport.host system property, with a fallback default.
     */
    String m_addr = System.getProperty("ipport.host", "192.168.123.23");
    /**
     * Integer.getInteger falls back to 23 when ipport.port is missing or is not a valid integer.
     */
    int m_port = Integer.getInteger("ipport.port", 23).intValue();
    /**
     * One-shot reconnect request. The disconnect handlers clear it before reconnecting, so one
     * request gives at most one reconnect.
     */
    boolean m_Reconnect;

    /**
     * Keep-alive and maintenance settings are applied before Connect(), so they hold from the
     * first connection attempt.
     */
    public IPPort_TestClass() {
        m_Reconnect = false;

        m_mngIPPort = new ManagedIPPort(this, "ManagedIPPort Test", m_addr, m_port);

        m_mngIPPort.setUseKeepAlives(true);
        m_mngIPPort.setMaintenanceInterval(5000);
        m_mngIPPort.Connect();
    }

    // -------------------------------------------------------------------
    // All Events from Timer come here.
    //
    public void Timer_handleElapsed(Timer timer, Object argument) {
        // The timer argument must be a non-null String. Any other type throws ClassCastException,
        // and null passes the print but fails at startsWith. The two prefixes differ, so at most
        // one branch runs per tick.
        System.out.print((String) argument);
        String timertext = (String)argument;

        if (timertext.startsWith("Timer ONE")) {
            m_IPPort.write("Hello\n\r".getBytes());
        }

        if (timertext.startsWith("Timer TWO")) {
            m_IPPort.disconnect();
        }
    }

	////////////////////////////////////////////////////////////////////////
	// ManagedIPPort events.
	////////////////////////////////////////////////////////////////////////

	/**
	 * Connected is received from the ManagedIPPort class when a connection to an IPPort has
	 * been established.
	 *
	 * @param miport identifies the source of the IP event.
	 * @param description identifies the details of the event.
	 * @param statuscode identifies the status or code of the event.
	 * @see ManagedIPPort
	 */
	public void ManagedIPPort_handleConnected(ManagedIPPort miport, String description, int statuscode)
	{
        // MessageFormat formats the Integer with locale grouping, so a status of 1234 prints as
        // "1,234" in an English locale.
        Object[] args = { miport.getIdentifier(), description, new Integer(statuscode) };
        System.out.println(MessageFormat.format("MngIPPort[{0}] EVENT Connected> Descr: {1} Stat: {2}", args));

	}

	/**
	 * ConnectionStatus is received from the ManagedIPPort when trying to maintain a connection to an IPPort.
	 * During these maintenance operations the lower level IPPort device will return status about the operations
	 * being attempted.  Any valuable information is repackaged into this event and sent to the event listeners.
	 *
	 * @param miport
	 * @param ConnectionEvent
	 * @param description
	 * @param statuscode
	 * @see ManagedIPPort
	 */
	public void ManagedIPPort_handleConnectionStatus(ManagedIPPort miport, String ConnectionEvent, String description, int statuscode)
	{
        Object[] args = { miport.getIdentifier(), ConnectionEvent, description, new Integer(statuscode)};
        System.out.println(MessageFormat.format("MngIPPort[{0}] EVENT Connected> Evnt: {1} Descr: {2} Stat: {3}", args));

	}

	/**
	 * ReadyToSend is received from the ManagedIPPort class when the communication interface is reporting
	 * it is available for writing datagrams.
	 *
	 * @param miport identifies the source of the IP event.
	 * @see ManagedIPPort
	 */
	public void ManagedIPPort_handleReadyToSend(ManagedIPPort miport)
	{
        Object[] args = { miport.getIdentifier() };
        System.out.println(MessageFormat.format("MngIPPort[{0}] EVENT ReadyToSend>.", args));

	}

	/**
	 * CommunicationInit is received from the ManagedIPPort class when a connection to an IPPort has
	 * been established and commands can be issued.
	 *
	 * @param miport identifies the source of the IP event.
	 * @see ManagedIPPort
	 */
	public void ManagedIPPort_handleCommunicationInit(ManagedIPPort miport)
	{
        Object[] args = { miport.getIdentifier() };
        System.out.println(MessageFormat.format("MngIPPort[{0}] EVENT CommunicationInit>.", args));
        // Asks the far end to turn on diagnostic messages. Its confirmation is matched in
        // ManagedIPPort_handleDataIn, which then marks communication good.
        m_mngIPPort.TX("msg on\r\n".getBytes());
        // Flags that a reply is due, after the request has been queued.
        m_mngIPPort.setExpectingData(true);
	}

	/**
	 * DataIn is received from the ManagedIPPort class when text has been collected on the communication interface.
	 *
	 * @param miport identifies the source of the IP event.
	 * @param text the text of the received data.
	 * @param textB the raw bytes of the received data.
	 * @see ManagedIPPort
	 */
	public void ManagedIPPort_handleDataIn(ManagedIPPort miport, String text, byte[] textB)
	{
        Object[] args = { miport.getIdentifier() };
        System.out.println(MessageFormat.format("MngIPPort[{0}] EVENT RX-DATA>", args));
        System.out.print(text);
        System.out.println("----------------");
        // Substring match on one event's text. A reply split across two DataIn events is not
        // recognised, and text matching neither phrase leaves the communication state unchanged.
        if (text.indexOf("Extended diagnostic information messages turned on.") != -1){
			m_mngIPPort.setCommunicationGood(true);
			// Returning after the first match means setCommunicationGood is called at most once
			// per event.
			return;
		}
		// This reply answers the keep-alive "hello" sent in ManagedIPPort_handleKeepAlive.
		if (text.indexOf("How are you doing?") != -1){
			m_mngIPPort.setCommunicationGood(true);
			return;
		}
	}

    /**
     * KeepAlive is received from the ManagedIPPort class when a keep alive message should be sent.
     * @param mngIPPort identifies the source of the IP event.
     */
    public void ManagedIPPort_handleKeepAlive(ManagedIPPort mngIPPort){
		// 96 is only the initial capacity. The buffer grows if the message is longer.
		StringBuffer pmsg = new StringBuffer(96).
			append("MngIPPort EVENT KeepAlive.");
		System.out.println(pmsg);
		// The keep-alive is a plain "hello" line. Receiving "How are you doing?" in reply re-marks
		// communication good in ManagedIPPort_handleDataIn.
		m_mngIPPort.TX("hello\r\n".getBytes());
        m_mngIPPort.setExpectingData(true);
    }

    /**
     * Disconnected is received from the ManagedIPPort class when a physical layer connection has been
     * closed.  Closing of a connection can be local or remote initiated.  This event is reported to pass
     * along information to the design layers for proper management of the underlying comms link.
     *
     * @param miport identifies the source of the IP event.
     * @param description identifies the details of the event.
     * @param statuscode identifies the status or code of the event.
     * @see ManagedIPPort
     */
    public void ManagedIPPort_handleDisconnected(ManagedIPPort miport, String description, int statuscode){
		StringBuffer pmsg = new StringBuffer(96).
			append("MngIPPort EVENT disconnected>");
		pmsg.append(" description: ").append(description);
		pmsg.append(" statuscode: ").append(statuscode );
		System.out.println(pmsg);

        // The flag is cleared before Connect(). A disconnect reported during that attempt
        // therefore does not trigger another reconnect.
        if (m_Reconnect) {
            m_Reconnect = false;
            m_mngIPPort.Connect();
        }
    }

	/**
	 * Error is received from the ManagedIPPort class when a physical layer error has occurred.  This event is
	 * reported to pass along information to the design layers for proper management of the underlying comms link.
	 *
	 * @param miport identifies the source of the IP event.
	 * @param description identifies the details of the event.
	 * @param errorcode identifies the code of the error.
	 * @see ManagedIPPort
	 */
	public void ManagedIPPort_handleError(ManagedIPPort miport, String description, int errorcode){
		StringBuffer pmsg = new StringBuffer(96).
			append("MngIPPort EVENT Error>");
		pmsg.append(" description: ").append(description);
		pmsg.append(" errorcode: ").append(errorcode );
		System.out.println(pmsg);
	}

	/**
	 * Debug is received from the ManagedIPPort class when a physical layer status is reported.  This event is
	 * reported to pass along information to the design layers for proper management of the underlying comms link.
	 *
	 * @param mipport identifies the source of the IP event.
	 * @param message is the debug status message.
	 * @see ManagedIPPort
	 */
	public void ManagedIPPort_handleDebugInfo(ManagedIPPort mipport, String message){
		StringBuffer pmsg = new StringBuffer(96).
			append("MngIPPort DEBUG[");
		pmsg.append(mipport.getIdentifier()).append("]: ");
		pmsg.append(message);
		System.out.println(pmsg);
	}

	////////////////////////////////////////////////////////////////////////
	// IPPort events.
	////////////////////////////////////////////////////////////////////////

	/**
	 * Connected is received from the IPPort class when a connection to an IPPort has been established.
	 *
	 * @param iport identifies the source of the IP event.
	 * @param description identifies the details of the event.
	 * @param statuscode identifies the status or code of the event.
	 * @see IPPort
	 */
	public void IPPort_handleConnected(IPPort iport, String description, int statuscode){
		StringBuffer pmsg = new StringBuffer(96).
			append("IPPort TESTS[").append(m_addr).append(":").append(m_port).append("]: EVENT Connected>");
		pmsg.append(" Description: ").append(description);
		pmsg.append(" statuscode: ").append(statuscode );
		System.out.println(pmsg);

		// The raw IPPort gets the same "msg on" request as the managed port, written straight to
		// the port that raised the event.
		iport.write("msg on\r\n".getBytes());
	}

	/**
	 * ConnectionStatus is received from the IPPort when trying to maintain a connection to an IPPort.
	 * During these maintenance operations the lower level IPPort device will return status about the operations
	 * being attempted.  Any valuable information is repackaged into this event and sent to the event listeners.
	 *
	 * @param ipport
	 * @param ConnectionEvent
	 * @param description
	 * @param statuscode
	 * @see IPPort
	 */
	public void IPPort_handleConnectionStatus(IPPort ipport, String ConnectionEvent, String description, int statuscode){
		StringBuffer pmsg = new StringBuffer(96).
			append("IPPort TESTS[").append(m_addr).append(":").append(m_port).append("]: EVENT ConnectionStatus> ");
		pmsg.append("ConnectionEvent: ").append(ConnectionEvent);
		pmsg.append(" description: ").append(description);
		pmsg.append(" statuscode: ").append(statuscode );
		System.out.println(pmsg);

	}

	/**
	 * ReadyToSend is received from the IPPort class when the communication interface is reporting  it
	 * is available for writing datagrams.
	 *
	 * @param ipport identifies the source of the IP event.
	 * @see IPPort
	 */
	public void IPPort_handleReadyToSend(IPPort ipport){
		StringBuffer pmsg = new StringBuffer(96).
			append("IPPort TESTS[").append(m_addr).append(":").append(m_port).append("]: EVENT ReadyToSend.");
		System.out.println(pmsg);

	}

	/**
	 * DataIn is received from the IPPort class when a line of text has been collected on the communication interface.
	 *
	 * @param ipport identifies the source of the IP event.
	 * @param EOL boolean who's value when true signals the the data stored in text is complete and has reached an
	 * End Of Line marker.
	 * @param text the text of the current or completed received data.
	 * @param textB the raw bytes of the received data.
	 * @see IPPort
	 */
	public void IPPort_handleDataIn(IPPort ipport, boolean EOL, String text, byte[] textB){
		StringBuffer pmsg = new StringBuffer(96).
			append("IPPort TESTS[").append(m_addr).append(":").append(m_port).append("]: EVENT DataIN> ");
		// When EOL is false the text is a partial line, and it is printed as it stands.
		pmsg.append(" EOL: ").append(EOL);
		pmsg.append(" text: ").append(text);
		System.out.println(pmsg);
	}

	/**
	 * Disconnected is received from the IPPort class when a physical layer connection has been closed.
	 * Closing of a connection can be local or remote initiated.  This event is reported to pass along
	 * information to the design layers for proper management of the underlying comms link.
	 *
	 * @param ipport identifies the source of the IP event.
	 * @param description identifies the details of the event.
	 * @param statuscode identifies the status or code of the event.
	 * @see IPPort
	 */
	public void IPPort_handleDisconnected(IPPort ipport, String description, int statuscode){
		StringBuffer pmsg = new StringBuffer(96).
			append("IPPort TESTS[").append(m_addr).append(":").append(m_port).append("]: EVENT disconnected>");
		pmsg.append(" description: ").append(description);
		pmsg.append(" statuscode: ").append(statuscode );
		System.out.println(pmsg);

        // Same one-shot rule as the managed handler: the flag is consumed before connect() is
        // called.
        if (m_Reconnect) {
            m_Reconnect = false;
            m_IPPort.connect();
        }
    }

	/**
	 * Error is received from the IPPort class when a physical layer error has occurred.  This event is
	 * reported to pass along information to the design layers for proper management of the underlying comms link.
	 *
	 * @param ipport identifies the source of the IP event.
	 * @param description identifies the details of the event.
	 * @param errorcode identifies the code of the error.
	 * @see IPPort
	 */
	public void IPPort_handleError(IPPort ipport, String description, int errorcode){
		StringBuffer pmsg = new StringBuffer(96).
			append("IPPort TESTS[").append(m_addr).append(":").append(m_port).append("]: EVENT Error>");
		pmsg.append(" description: ").append(description);
		pmsg.append(" errorcode: ").append(errorcode );
		System.out.println(pmsg);
	}

	/**
	 * Debug is received from the IPPort class when a physical layer status is reported.  This event is
	 * reported to pass along information to the design layers for proper management of the underlying comms link.
	 *
	 * @param ipport identifies the source of the IP event.
	 * @param message is the debug status message.
	 * @see IPPort
	 */
	public void IPPort_handleDebugInfo(IPPort ipport, String message){
		StringBuffer pmsg = new StringBuffer(96).
			append("IPPort DEBUG[").append(m_addr).append(":").append(m_port).append("]: ");
		pmsg.append(message);
		System.out.println(pmsg);
	}
}

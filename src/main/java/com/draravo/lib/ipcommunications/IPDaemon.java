package com.draravo.lib.ipcommunications;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * TCP daemon to wait for a TCP connection and
 * to pass on connections to client listeners.
 *
 */
public class IPDaemon
{
	/*********************************************/
	// Status codes as defined
	/*********************************************/
	public static final int CONNECTED = 1;
	public static final int TIMEOUT = -1;
	public static final int CLOSED = -2;
	public static final int INVALID_HOST = -3;
    /**
     * This is raised when the listening socket cannot be opened or accept fails.
     */
    public static final int FAILED_CONNECT = -4;
	/**
	 * This is the value a client handler uses when no read timeout is set.
	 */
	public static final int INFINITE = 0;
	
    /*********************************************/
    // privates
    /*********************************************/
    private IPDaemonServer m_ListenServer = null;
    /**
     * This default is replaced by the port passed to startListening before the server runs.
     */
    private int m_port = 23;
	boolean m_bListening = false;
	/**
	 * The table maps connection ID to client handler; entries are added on accept and removed when
	 * a handler's loop ends.
	 */
	private Hashtable m_ClientHandlers = new Hashtable();
    private boolean m_debug = false;
    private IPDaemonEventListener m_EventHandler = null;

	/**
     * IPDaemon constructor requires name and callback.
	 *
	 * @param	name		the name of the daemon instance
	 * @param	eventhandler 	the IPDaemonEventListener (OwningDoc) callback handler
	 *
	 */
    public IPDaemon(String name, IPDaemonEventListener eventhandler)
	{
        // The server thread is created here but not started until startListening.
        m_ListenServer = new IPDaemonServer(this, name);
        m_EventHandler = eventhandler;
    }

	/**
     * IPDaemon constructor requires listening port, name and callback.
	 *
	 * @param	port		the port to listen on
	 * @param	name		the name of the daemon instance
	 * @param	eventhandler 	the IPDaemonEventListener (OwningDoc) callback handler
	 *
	 */
    public IPDaemon(int port, String name, IPDaemonEventListener eventhandler)
    {
        this(name, eventhandler);
        startListening(port);
    }

    /**
     * Start listening on the specified port. This method
     * will spawn new client instances and notify the parent
     * of client socket connections.
     *
	 * @param	port		the port to listen on.
     */
    public synchronized void startListening(int port)
    {
        // Both checks are needed: the server thread sets m_bListening only after its ServerSocket
        // is open, so a thread that is alive but not yet bound still blocks a second start.
        if (!m_bListening && !m_ListenServer.isAlive())
        {
            m_port = port;
            // a thread starts only once: a server that has run is followed by a new one
            if (m_ListenServer.getState() != Thread.State.NEW)
                m_ListenServer = new IPDaemonServer(this, m_ListenServer.getName());
            m_ListenServer.start();
        }
    }
    /**
     * Interrupt the server thread and stops listening.
     * Closes any connections unless bkeepclients is set.
     */
    public void stopListening(boolean bkeepclients)
    {
        // Interrupt comes before the socket is closed, so the server thread's catch sees itself
        // interrupted and treats the resulting IOException as a stop rather than reporting it as
        // an error.
        m_ListenServer.interrupt();
        try
        {
            // accept() does not see the interrupt: closing its socket ends it
            if (m_ListenServer.m_ListenSocket != null)
                m_ListenServer.m_ListenSocket.close();
            // so that listening can start again at once
            if (m_ListenServer != Thread.currentThread())
                m_ListenServer.join();
        }
        catch (IOException ioe)
        {
        }
        catch (InterruptedException ie)
        {
        }

		// Closing each socket ends that handler's read, after which the handler removes itself
		// from the table.
		if (!bkeepclients)
		{
			/*********************************************/
			// Close any existing connections...
			/*********************************************/
			Enumeration clientsockets = m_ClientHandlers.elements();
			while (clientsockets.hasMoreElements())
			{
				IPDaemonClientHandler client = (IPDaemonClientHandler)clientsockets.nextElement();
				client.disconnect();
			}
		}
	}
/**
 * Returns the current "listening" state of this
 * interface.
 *
 * @return true	listening, false not listening
 */
    public boolean isListening()
    {
		return m_bListening;
	}

/**
 * Creates a hashtable key (connection id) from
 * the connections socket.
 *
 * @param clientsocket	the socket to create the connection id from
 *
 * @return the connection id
 */
	private String MakeConnectionID(Socket clientsocket)
	{
		InetSocketAddress addr = (InetSocketAddress)clientsocket.getRemoteSocketAddress();
		StringBuffer connid = new StringBuffer();
		connid.append(addr.getAddress().getHostAddress());
		connid.append(':');
		connid.append(addr.getPort());
		return connid.toString();
	}
/**
 * Adds a client to our list.
 * @param clientsocket	the socket to add
 */
	private void addClientSocket(Socket clientsocket)
	{
		/*********************************************/
		// create the Connection ID and start up the
		// client socket handler. We also add them to 
		// our list of clients.
		/*********************************************/
		String connid = MakeConnectionID(clientsocket);
		// This constructor uses an 8192-byte buffer and an INFINITE read timeout.
		IPDaemonClientHandler clienthandler = new IPDaemonClientHandler(this, clientsocket, connid, m_EventHandler);
		
		/*********************************************/
		// Add them to our table of clients...
		/*********************************************/
		debugOut("Adding Client handler with ConnID ".concat(connid));
		// The handler goes into the table before its thread starts, so it is already present when
		// its run loop ends and removes itself. Hashtable.put replaces any handler already stored
		// under the same ID.
		m_ClientHandlers.put(connid,clienthandler);
		clienthandler.start();
	}
/**
 * Removes a client from our list.
 * @param connid	the connection id to remove
 */
	private void removeClientSocket(String connid)
	{
		/*********************************************/
		// retrieve the client...
		/*********************************************/
		IPDaemonClientHandler clienthandler = (IPDaemonClientHandler)m_ClientHandlers.get(connid);
		
		if (clienthandler != null)
		{
			// The socket is closed before the entry is removed; the handler's own loop still
			// reports the disconnect.
			clienthandler.disconnect();
			/*********************************************/
			// Remove them from our table of clients...
			/*********************************************/
			debugOut("Removing Client handler with ConnID ".concat(connid));
			m_ClientHandlers.remove(connid);
		}
		return;
	}

/**
 * Return this IPDaemon instance. Used by IPDaemonClientHandler
 * to pass back to calling object.
 * @return this object
 */
	private IPDaemon getIPDaemon()
	{
		// Handlers use this to pass the owning daemon to the listener.
		return this;
	}

/**
 * Writes data to the specified client.
 * @param connid	the connection to write to.
 * @param txdata	data to write to socket.
 */
	public void write(String connid, byte[] txdata)
	{
		IPDaemonClientHandler clienthandler = (IPDaemonClientHandler)m_ClientHandlers.get(connid);

		if (clienthandler != null)
			clienthandler.write(txdata);

		return;
	}

/**
 * Writes data to all clients.
 * @param txdata	data to write to socket.
 */
	public void writeAll(byte[] txdata)
	{
		IPDaemonClientHandler clienthandler;

		Enumeration clienthandlers = m_ClientHandlers.elements();

		while (clienthandlers.hasMoreElements())
		{
			clienthandler = (IPDaemonClientHandler)clienthandlers.nextElement();
			clienthandler.write(txdata);
		}

		return;
	}

/**
 * Writes data to all clients except the specified one.
 * @param connid	the connection not to write to.
 * @param txdata	data to write to socket.
 */
	public void writeAllExclude(String connid, byte[] txdata)
	{
		IPDaemonClientHandler clienthandler;
		Enumeration clienthandlers = m_ClientHandlers.elements();

		while (clienthandlers.hasMoreElements())
		{
			clienthandler = (IPDaemonClientHandler)clienthandlers.nextElement();
			// connid must not be null here, since equals is called on it.
			if (!connid.equals(clienthandler.getConnectionID()))
				clienthandler.write(txdata);
		}

		return;
	}

/**
 * Disconnects the specified client.
 * @param connid	connection to disconnect.
 */
	public void disconnect(String connid)
	{
		IPDaemonClientHandler clienthandler = (IPDaemonClientHandler)m_ClientHandlers.get(connid);

		if (clienthandler != null)
			clienthandler.disconnect();

		return;
	}

/**
 * Disconnects all clients.
 */
	public void disconnectAll()
	{
		IPDaemonClientHandler clienthandler;

		Enumeration clienthandlers = m_ClientHandlers.elements();
		while (clienthandlers.hasMoreElements())
		{
			clienthandler = (IPDaemonClientHandler)clienthandlers.nextElement();
			clienthandler.disconnect();
		}
		return;
	}
/**
 * Disconnects all clients except the specified one.
 * @param connid	the connection not to disconnect
 */
	public void disconnectAllExclude(String connid)
	{
		IPDaemonClientHandler clienthandler;

		Enumeration clienthandlers = m_ClientHandlers.elements();
		while (clienthandlers.hasMoreElements())
		{
			clienthandler = (IPDaemonClientHandler)clienthandlers.nextElement();
			if (!connid.equals(clienthandler.getConnectionID()))
				clienthandler.disconnect();
		}
		return;
	}

/**
 * Returns an instance of IPDaemonClient as specified by connid.
 * Returns null if the item requested could not be found.
 * IPDaemonEventListener objects
 * MUST make sure they don't pass this information on to external
 * classes...otherwise they will have access to the publicly exposed
 * methods and that might not be what we want.
 *
 * @param	connid	the connection id of the client
 *
 * @return	IPDaemonClient instance
 */
	public IPDaemonClient getClient(String connid)
	{
		IPDaemonClientHandler clienthandler = (IPDaemonClientHandler)m_ClientHandlers.get(connid);
		// Hashtable.get returns null for an unknown ID, so callers must check the result.
		IPDaemonClient client = clienthandler;

		return client;
	}
/**
 * Sets the debug state of this object.
 * @param	newstate	the new debug state
 */
    public void setDebugState(boolean newstate)
    {
        m_debug = newstate;
    }

/**
 * Returns the current debug state of this object.
 * @return	current debug state
 */
    public boolean getDebugState()
    {
        return m_debug;
    }
    
    /***************************************************************************************/
	// The following methods raise events in the application.
	// The application must implement the IPDaemonEventListener interface in order to
	// handle the following events.
	// These events are:
	//		handleConnected(IPDaemon, ConnectionID, Description, StatusCode)
	//		handleConnectionStatus(IPDaemon, ConnectionID, ConnectionEvent, Description, StatusCode)
	//		handleReadyToSend(IPDaemon, ConnectionID)
	//		handleDisconnected(IPDaemon, ConnectionID, Description, StatusCode)
	//		handleError(IPDaemon, ConnectionID, Description, ErrorCode)
	//		handleDataIn(IPDaemon, ConnectionID, EOL, Text, TextBytes)
	//		handleDebugInfo(IPDaemon, ConnectionID, DebugInfo)
	/***************************************************************************************/
	private void raiseEvent_DebugInfo(String message)
	{
		// Daemon-level events pass "IPDaemon" in place of a connection ID.
		if (m_EventHandler != null)
			m_EventHandler.IPDaemon_handleDebugInfo(this, "IPDaemon", message);

		return;
	}

	private void raiseEvent_Error(String description, int errorcode)
	{
		if (m_EventHandler != null)
			m_EventHandler.IPDaemon_handleError(this, "IPDaemon", description, errorcode);

		return;
	}

/**
 * Sends debug message to user interface.
 * @param	message	debug text to display
 */
	private void debugOut(String message)
    {
		if (m_debug)
			raiseEvent_DebugInfo("IPDAEMON: ".concat(message));
		return;
    }

	/**
	 * Private class for the IPDaemon Server thread.
	 */
    private static class IPDaemonServer extends Thread
    {
    	private ServerSocket m_ListenSocket = null;
		final private IPDaemon ipDaemon;

        public IPDaemonServer(IPDaemon daemon, String name)
        {
            super(name);
			ipDaemon = daemon;
        }

        public void run()
        {
            Socket clientsocket = null;

            try
            {
                // The port is read when the thread runs, which is why startListening stores m_port
                // before start().
                m_ListenSocket = new ServerSocket(ipDaemon.m_port);

                while(!this.isInterrupted())
                {
					ipDaemon.debugOut("Waiting for connection...");
					/*********************************************/
					// Tell the world we're listening...
					/*********************************************/
                    ipDaemon.m_bListening = true;
                    clientsocket = m_ListenSocket.accept();
                    if (clientsocket != null)
                    {
						ipDaemon.debugOut("Accepted connection from: ~ ".concat(clientsocket.getInetAddress().toString()));
						ipDaemon.addClientSocket(clientsocket);
                    }
                }
            }
            catch (IOException ioe)
            {
                // a stop closes the socket; any other failure ends listening and is reported
                if (!this.isInterrupted())
                    ipDaemon.raiseEvent_Error("Listening failed: ".concat(String.valueOf(ioe.getMessage())), IPDaemon.FAILED_CONNECT);
                // The stack trace is printed both on a stop and on a failure.
                ioe.printStackTrace();
            }
            finally
            {
                try
                {
                    // the socket is null when it could not be opened
                    if (m_ListenSocket != null)
                        m_ListenSocket.close();
                    // Clearing the flag here lets startListening pass its guard again after a stop
                    // or failure.
                    ipDaemon.m_bListening = false;
                    m_ListenSocket = null;
                }
                catch(IOException ioe)
                {
                    ioe.printStackTrace();
                }
            }
        }
    }
	
/**
 * Private class for the IPDaemon Client.
 */
    private static class IPDaemonClientHandler extends Thread implements IPDaemonClient
    {
/**
 * Class variables
 *
 */
    	private String m_ConnectionID = null;
        private Socket m_socket = null;
		private boolean m_connected = false;
		/*********************************************/
		// These members may be for future use..they are
		// currently being maintained but may not need
		// to be accessed externally.
		/*********************************************/
        private InetSocketAddress m_addr = null;
		private String m_addrStr = null;
		private int m_port = 0;
        private IPDaemonEventListener m_EventHandler = null;
        private int m_timeout = 0;
        private int m_bufferSize = 4096;
        private byte[] m_readBuff = null;
        private BufferedInputStream m_inStream = null;
        private BufferedOutputStream m_outStream = null;
        private boolean m_isRunning = false;
        private boolean m_isAttached = false;
        private boolean m_continueRunning = true;
        private Object writeSync = new Object();
        private Object readSync = new Object();
        private boolean m_okToSend = true;
        private LinkedList m_queue;
        private boolean m_debug = false;
		final private IPDaemon ipDaemon;

/**
 * Client constructor
 *
 * @param	daemon		the IPDaemon instance
 * @param	clientsocket	the socket to attach
 * @param	connid		socket's connection id (based on IP/Port)
 * @param	eventhandler	the event handler for this connection
 *
 */
        public IPDaemonClientHandler(
						IPDaemon daemon,
                      Socket clientsocket,
					    String connid,
					    IPDaemonEventListener eventhandler)
        {
			ipDaemon = daemon;
			super.setName("IPDaemon");
            // Each connection runs on its own low-priority thread, and every one is named
            // "IPDaemon".
            setPriority(MIN_PRIORITY);
			debugOut("IPDaemon(eventhandler:)".concat(String.valueOf(eventhandler)));
			/*********************************************/
			// Store vars...
			/*********************************************/
            m_socket = clientsocket;
			m_ConnectionID = connid;
            m_EventHandler = eventhandler;
			/*********************************************/
			// Queue of messages...
			/*********************************************/
			m_queue = new LinkedList();
			/*********************************************/
			// May not be needed...
			// Store info...
			/*********************************************/
			m_addr = (InetSocketAddress)clientsocket.getRemoteSocketAddress();
			m_port = clientsocket.getPort();
			// set defaults...
			m_timeout = IPDaemon.INFINITE;
			// This overrides the 4096 field default; the read buffer is sized from it when run
			// starts.
			m_bufferSize = 8192;
			m_addrStr = m_addr.getAddress().getHostAddress();
            }

        public IPDaemonClientHandler(	IPDaemon daemon,
										Socket clientsocket,
										String connid,
										int bufferSize,
										IPDaemonEventListener eventhandler)
        {
            // The buffer size is set after this(...), so it takes effect only because run
            // allocates the buffer later.
            this(daemon, clientsocket, connid, eventhandler);
			/*********************************************/
			// Store vars...
			/*********************************************/
            m_bufferSize = bufferSize;
        }

		public IPDaemonClientHandler(	IPDaemon daemon,
										Socket clientsocket,
										String connid,
										int bufferSize,
										int timeout,
										IPDaemonEventListener eventhandler)
        {
            this(daemon, clientsocket, connid, eventhandler);
			/*********************************************/
			// Store vars...
			/*********************************************/
            m_bufferSize = bufferSize;
            m_timeout = timeout;
		}
/**
 * Returns the ConnectionID (hashtable key)
 * that is associate with this socket.
 *
 * @return the Connection ID (hashtable key)
 */
	public String getConnectionID()
	{
		return m_ConnectionID;
	}

/**
 * Returns the remote host address
 * that is associate with this socket.
 *
 * @return the remote host address
 */
	public String getRemoteHost()
	{
		return m_addrStr;
	}

/**
 * Returns the remote TCP port number of the socket
 * associated with this object.
 *
 * @return the remote TCP port number
 */
	public int getRemotePort()
	{
		return m_port;
	}

	public String getLocalHost()
	{
		 String addrstr = "No Socket";
		if(m_socket != null)
		{
			addrstr = m_socket.getLocalAddress().toString();
		}
		return addrstr;
	}

	public boolean getAdapterDHCPEnabled()
	{
		return true;
	}

	/**
	 * Unlike attachSocket, this passes the value to the socket even when it is INFINITE (0), which
	 * also means no timeout.
	 */
	public void setTimeout(int timeout)
	{
		debugOut(new StringBuffer().append("setTimeout(").append(timeout).append(")").toString());
        m_timeout = timeout;
		try
		{
			// an attached socket takes the new read timeout at once
			if (m_socket != null)
				m_socket.setSoTimeout(timeout);
		}
		catch (IOException ioex)
		{
			// Daemon error codes reuse TIMEOUT here and in disconnect and dispose.
			raiseEvent_Error(new StringBuffer().append("setTimeout error: ").append(ioex.getMessage()).toString(), IPDaemon.TIMEOUT);
		}
	}

	public void disconnect()
	{
		debugOut("disconnect()");
		if (m_socket != null)
		{
			try
			{
				m_socket.close();
				// m_socket is cleared only after a successful close, so a repeated disconnect is a
				// no-op.
				m_socket = null;
			}
			catch(Exception ex)
			{
				raiseEvent_Error(new StringBuffer().append("Disconnect error: ").append(ex.getMessage()).toString(), IPDaemon.TIMEOUT);
				debugOut("disconnect(): error closing socket:");
				if (m_debug)
					ex.printStackTrace();
			}
		}
	}

	public boolean isConnected()
	{
		if ((m_socket != null) && m_connected)
			return true;
		else
			return false;
	}

	public void dispose()
	{
		debugOut("dispose()");
		// The loop stops only after its current read returns; the interrupt and socket close below
		// can end that read sooner.
		m_continueRunning = false;
		if (m_connected)
			disconnect();
		if (m_isRunning)
		{
			/*********************************************/
			// This will interrup any thread that may be waiting.
			/*********************************************/
			this.interrupt();
			/*********************************************/
			// wait a bit longer than we set the timeout for.
			/*********************************************/
			try
			{
				// The join is bounded to the read timeout plus 10 ms, e.g. 5000 becomes 5010. With
				// INFINITE (0) it waits only 10 ms, whereas join(0) would wait forever.
				this.join(m_timeout + 10);
			}
			catch (InterruptedException ex)
			{
				debugOut("dispose(): failed to terminate socket thread");
				if (m_debug)
					ex.printStackTrace();
				raiseEvent_Error(new StringBuffer().append("Socket termination error. ").append(ex.getMessage()).toString(), IPDaemon.TIMEOUT);
			}
		}
	}

	public void finalize()
	{
		debugOut("finalize()");
		dispose();
	}

	private void attachSocket()
	{
		debugOut("attacheSocket(): attaching to socket...");

		try
		{
			if (m_socket != null)
			{
				// INFINITE equals 0, which Socket.setSoTimeout already treats as no timeout, so
				// the default needs no call.
				if (m_timeout != IPDaemon.INFINITE)
					m_socket.setSoTimeout(m_timeout);
				/*********************************************/
				// The input and output streams are used in the
				// Read and Write commands...
				/*********************************************/
				m_inStream = new BufferedInputStream(m_socket.getInputStream());
				m_outStream = new BufferedOutputStream(m_socket.getOutputStream());
				// If this is false, the run loop stops on its first pass.
				m_connected = m_socket.isConnected();
				m_isAttached = true;
				debugOut("attachSocket(): attached to socket sucessfully");
				// Listeners see status, then connected, then ready-to-send, all on the handler
				// thread.
				raiseEvent_ConnectionStatus("Connected Ok.", "Connection established Ok", 0);
				raiseEvent_Connected("Connected Ok.", 0);
				raiseEvent_ReadyToSend();
			}
			else
			{
				debugOut("attachSocket(): tried to attach to the socket, but socket was null");
			}
		}
		catch (IOException ioex)
		{
			debugOut(new StringBuffer().append("attachSocket: Exception: ").append(ioex.getMessage()).toString());
			m_connected = false;
			m_isAttached = false;
			try
			{
				/*********************************************/
				// close the socket..
				/*********************************************/
				if (m_socket != null)
					m_socket.close();
				// On failure the socket is dropped, so the run loop finds m_connected false and
				// ends.
				m_socket = null;
			}
			catch (IOException ioex2)
			{
				debugOut("attachSocket: exception while cleaning up.");
				if (m_debug)
					ioex2.printStackTrace();
			}
			raiseEvent_Error(new StringBuffer().append("Attachment failed. ").append(ioex.getMessage()).toString(), 0);
		}
	}

	public boolean write(byte[] txdata)
	{
		boolean writeSuccessful = false;

		debugOut("write()");
		try
		{
			if (m_outStream != null)
			{
				/*********************************************/
				// lock the stream
				/*********************************************/
				synchronized (writeSync)
				{
					/*********************************************/
					// we don't want the socket being closed between
					// the time we validate the stream and write to it
					/*********************************************/
					if(m_outStream != null)
					{
						try
						{
							m_outStream.write(txdata);
						}
						catch (IOException ioex1)
						{
							raiseEvent_Error(new StringBuffer().append("Error writing to socket: ").append(ioex1.getMessage()).toString(), 1);
							// Write and flush failures both return false with error code 1 and
							// leave the connection as it is.
							return false;
						}
						try
						{
							m_outStream.flush();
						}
						catch (IOException ioex2)
						{
							raiseEvent_Error(new StringBuffer().append("Error flushing socket: ").append(ioex2.getMessage()).toString(), 1);
							return false;
						}
						writeSuccessful = true;
					}
					else
					{
						debugOut("write: Invalid output stream");
					}
				}
			}
			else
			{
				debugOut("write: Invalid output stream");
			}
		}
		catch (Exception ex)
		{
			raiseEvent_Error(new StringBuffer().append("write() Unhandled Error: ").append(ex.getMessage()).toString(), 1);
		}
		return writeSuccessful;
	}

	/**
	 * The first message goes out directly and closes the gate. Later messages are queued until
	 * setOKtoSendTrue, after which the run loop sends one queued message and closes the gate
	 * again. The application must therefore reopen the gate once per message.
	 */
	public boolean writeQueued(byte[] txdata)
	{
		byte[] temp;
		/*********************************************/
		// Can we send now? if so, try to send it...
		// otherwise...queue up message...
		/*********************************************/
		debugOut("writeQueued()");
		if (m_queue == null)
		{
			return false;
		}
		synchronized (m_queue)
		{
			if (m_queue == null)
			{
				return false;
			}
			/*********************************************/
			// do we have a queue or not yet been OK to send?
			// if so...send message...else we must queue it..
			/*********************************************/
			if (m_queue.size() == 0 && m_okToSend && m_outStream != null)
			{
				/*********************************************/
				// first let's block subsequent writes...
				/*********************************************/
				debugOut("writeQueued(): no queue, sending msg");
				// The gate closes before the write and stays closed even if the write fails.
				m_okToSend = false;
				return write(txdata);
			}
			else
			{
				debugOut("writeQueued(): queueing message");
				// The data is stored as a copy, so later changes to the caller's array do not
				// alter what is sent.
				temp = new byte[txdata.length];
				System.arraycopy(txdata, 0, temp, 0, txdata.length);
				/*********************************************/
				// queue up this write for later...
				/*********************************************/
				m_queue.add(temp);
			}
		}
		// true here means "queued", not "sent".
		return true;

	}

	public void flushQueue(boolean send)
	{
		byte[] data;

		/*********************************************/
		// if sending is "true"...send all of the messages
		// in the queue...
		// otherwise...clear the queue...
		/*********************************************/
		debugOut("flushQueue()");
		if (m_queue != null)
		{
			synchronized (m_queue)
			{
				/*********************************************/
				// Sometimes when the class is being disposed,
				// we will have a good socket, but no queue.
				/*********************************************/
				if (m_queue != null)
				{
					/*********************************************/
					// if sending...do it
					/*********************************************/
					if (send)
					{
						// Sending here drains the whole queue in FIFO order, ignoring and leaving
						// m_okToSend unchanged.
						while (m_queue.size() > 0)
						{
							data = (byte[])m_queue.removeFirst();
							write(data);
						}
					}
					else
					{
						/*********************************************/
						// just dequeue
						/*********************************************/
						m_queue.clear();
					}
				}
			}
		}
		return;
	}

	public void setOKtoSendTrue()
	{
		debugOut("setOKtoSendTrue()");
		m_okToSend = true;
		return;
	}

/**
 * Run method for socket reader thread.
 * Attaches socket, if necessary, and
 * starts read loop.
 */
        public void run()
        {
			int bytesRead = 0;
			String temp;
			byte[] data;
			boolean lNoException = true;

			debugOut("run()");
			/*********************************************/
			// Initialize the read buffer for the thread.
			/*********************************************/
			m_readBuff = new byte[m_bufferSize];
			m_isRunning = true;
			while (m_continueRunning)
            {
				/*********************************************/
				// The socket was probably passed to us - in order to make
				// the Connect() faster...just make sure we're attached.
				/*********************************************/
				if (!m_isAttached && (m_socket != null))
				{
					debugOut("run(): attach socket...");
					attachSocket();
				}
				/*********************************************/
				// Are attached and still connected?
				/*********************************************/
				if (!m_connected)
				{
					// Ending the loop leads to removal from the daemon's table after the loop.
					m_continueRunning = false;
					debugOut("Was not able to initialize.");
				}
				else
				{
					if (m_inStream != null)
					{
						/*********************************************/
						// Now loop continuously and wait for new data from the host
						/*********************************************/
						temp = "";
						synchronized (readSync)
						{
							
							/*********************************************/
							// if we didn't create the byte array, don't run next IF statement...
							// if m_isRunning is false, we're probably disposing...
							/*********************************************/
							if (m_inStream != null)
							{
								bytesRead = 0;
								lNoException = true;
								/*********************************************/
								// this should be the ONLY other time we
								// do anything other than m_continueRunning
								// with m_connected...because it could take a long
								// time for the Read function to return...
								// we use synchronize buffer reads.. to make
								// sure we aren't trying to read and dispose() 
								// simultaneously..
								/*********************************************/
								try
								{
									if (m_inStream != null)
									{
										/*********************************************/
										// We might run into a few problems when we're
										// disconnecting, etc....
										/*********************************************/
										if (m_readBuff == null)
										{
											m_readBuff = new byte[m_bufferSize];
										}
										// SocketTimeoutException is a subclass of IOException, so
										// its catch must come first; a timeout leaves the
										// connection up, and the loop reads again.
										bytesRead = m_inStream.read(m_readBuff);
									}
								}
								catch (SocketTimeoutException toex)
								{
									// no data within the read timeout: read again
									lNoException = false;
								}
								catch (IOException ioex)
								{
									lNoException = false;
									debugOut(new StringBuffer().append("run(): IOException - ").append(ioex.getMessage()).toString());
									/*********************************************/
									// Any exception here is bad...we gotta close the socket..
									/*********************************************/
									raiseEvent_Error(ioex.getMessage(), 0);
									debugOut("run(): IOException. Closing socket...");
									/*********************************************/
									// Close the socket. The application will
									// reconnect on its own. But let's free up any
									// resources we just used up for the socket and
									// Stream.
									/*********************************************/
									m_connected = false;
									// The order is: close the socket, discard pending output, then
									// notify. m_connected being false ends the loop on its next
									// pass.
									disconnect();
									flushQueue(false);
									raiseEvent_ConnectionStatus("Disconnected Ok.", "Destroyed connection.", 0);
									raiseEvent_Disconnected("Disconnected Ok.", 0);
								}

								if  (lNoException)
								{
									// InputStream.read(byte[]) returns -1 at end of stream and 0
									// only for a zero-length buffer; otherwise it blocks until at
									// least one byte arrives.
									if (bytesRead > 0)
									{
										/*********************************************/
										// Copy the info to the user who can then parse the data
										// The only problem with this is that we don't know if
										// the data they're returning us is a complete message...
										// So we might be in the middle of or not have a full message..
										// Though we *might* be able to assume that if it ends with a
										// carriage return, it's the end of a message.
										/*********************************************/
										temp = new String(m_readBuff, 0, bytesRead);
										/*********************************************/
										// see if the last char is a CR or LF...that should be
										// a pretty good indicator that we have a complete message...
										/*********************************************/
										boolean EOL = temp.endsWith("\n") || temp.endsWith("\r");
										debugOut(new StringBuffer().append("RX-DATA[").append(bytesRead).append("]: ").append(temp).toString());
										// The read buffer is reused on every pass, so the listener
										// gets its own copy of exactly bytesRead bytes.
										raiseEvent_DataIn(EOL, temp, Arrays.copyOf(m_readBuff, bytesRead));
									}
									else if (bytesRead == 0)
									{
										debugOut("run(): BytesRead was zero.");
										/*********************************************/
										// bytesRead may equal zero if the call was forced to close (ala disconnect)
										// the socket. so check this out, if the socket is now NULL (not there) then
										// it was disconnected - if the socket still exists, but bytesRead was zero, it
										// was probably reset...so disconnect it anyway..
										/*********************************************/
										m_connected = false;
										if (m_socket != null)
										{
											disconnect();
											raiseEvent_ConnectionStatus("Disconnected.", "Connection to host lost unexpectedly.", 0);
											raiseEvent_Disconnected("Connection lost unexpectedly.", 0);
										}
										else
										{
											raiseEvent_ConnectionStatus("Disconnected Ok.", "Connection to host closed succesfully.", 0);
											raiseEvent_Disconnected("Disconnected Ok.", 0);
										}
										flushQueue(false);
									}
									else if (bytesRead < 0)
									{
										debugOut("run(): Host disconnected. Closing socket...");
										// no error...the host probably just disconnected...
										m_connected = false;
										disconnect();
										flushQueue(false);
										raiseEvent_ConnectionStatus("Disconnected Ok.", "Remote host closed the connection.", 0);
										raiseEvent_Disconnected("Disconnected Ok.", 0);
									}
								}
							}
						}
					}
					else
					{
						// A connected handler without an input stream is marked disconnected and
						// stops on the next pass.
						raiseEvent_Error("The connection was lost unexpectedly. Null input stream.", IPDaemon.TIMEOUT);
						m_connected = false;
					}
					/*********************************************/
					// let's see if we have any messages in the queue
					// if so...and if it's OK to send, then send it
					/*********************************************/
					if (m_queue != null)
					{
						synchronized (m_queue)
						{
							// The queue is checked again under its lock, as in writeQueued.
							if ((m_queue != null) && (m_queue.size() > 0) && m_okToSend)
							{
								debugOut("run() sending queued message");
								// The gate closes again so that only one queued message goes out
								// per setOKtoSendTrue.
								m_okToSend = false;
								data = (byte[])m_queue.removeFirst();
								write(data);
							}
						}
					}
				}
			}
			m_isRunning = false;
			// The handler removes itself once its loop ends. removeClientSocket calls disconnect
			// again, which does nothing once m_socket is null.
			ipDaemon.removeClientSocket(m_ConnectionID);
		}
/*--------------------------------------------------
       E V T  H A N D L E R   W R A P P E R S
  These are the private methods that route the
  the IPDaemonClient events to the event listener
  *--------------------------------------------------*/
	private void raiseEvent_Connected(String description, int statuscode)
	{
		if (m_EventHandler != null)
			m_EventHandler.IPDaemon_handleConnected(ipDaemon.getIPDaemon(), m_ConnectionID, description, statuscode);

		return;
	}

	private void raiseEvent_ConnectionStatus(String ConnectionEvent, String description, int statuscode)
	{
		if (m_EventHandler != null)
			m_EventHandler.IPDaemon_handleConnectionStatus(ipDaemon.getIPDaemon(), m_ConnectionID, ConnectionEvent, description, statuscode);

		return;
    }

	private void raiseEvent_Disconnected(String description, int statuscode)
	{
		if (m_EventHandler != null)
			m_EventHandler.IPDaemon_handleDisconnected(ipDaemon.getIPDaemon(), m_ConnectionID, description, statuscode);

		return;
	}

	private void raiseEvent_ReadyToSend()
	{
		if (m_EventHandler != null)
			m_EventHandler.IPDaemon_handleReadyToSend(ipDaemon.getIPDaemon(), m_ConnectionID);

		return;
	}

	private void raiseEvent_Error(String description, int errorcode)
	{
		if (m_EventHandler != null)
			m_EventHandler.IPDaemon_handleError(ipDaemon.getIPDaemon(), m_ConnectionID, description, errorcode);

		return;
	}

	private void raiseEvent_DataIn(boolean EOL, String text, byte[] textB)
	{
		if (m_EventHandler != null)
			m_EventHandler.IPDaemon_handleDataIn(ipDaemon.getIPDaemon(), m_ConnectionID, EOL, text, textB);

		return;
	}

	private void raiseEvent_DebugInfo(String message)
	{
		if (m_EventHandler != null)
			m_EventHandler.IPDaemon_handleDebugInfo(ipDaemon.getIPDaemon(), m_ConnectionID, message);

		return;
	}

/**
 * Sets the debug state of this object.
 * @param	newstate	the new debug state
 */
    public void setDebugState(boolean newstate)
    {
		m_debug = newstate;
	}

/**
 * Returns the current debug state of this object.
 * @return	current debug state
 */
    public boolean getDebugState()
    {
		return m_debug;
	}

/**
 * Sends debug message to user interface.
 * @param	message	debug text to display
 */
	private void debugOut(String message)
    {
		if (m_debug)
			raiseEvent_DebugInfo(message);
		return;
    }
	}

	/**
	 * This is the narrow view of a handler given to listeners through getClient.
	 */
	interface IPDaemonClient
	{
	    /***************************************************************************************/
		// The following methods provide additional properties and methods to the application.
		/***************************************************************************************/
	    //The RemoteHost property is read-only and it contains the IP address of the host that is opened.
		public String getRemoteHost();

		//The RemotePort property is read-only and it contains the port number that is being used on the current connection.
	    public int getRemotePort();
		
		//The Timeout property specifies the timeout value for each read operation.
		public void setTimeout(int timeout);

		//The Disconnect() method closes all connections with the remote host, if any, and closes the connection object.
		public void disconnect();

		//The Write() method is used to send out the data. Once the data is delivered to the underlying socket here, it will handle transmitting the data to the socket until the socket can accept more data.
		public boolean write(byte[] txdata);

		//The WriteQueued() method sends data to the specified host and queues the data to send when the client is read to send.
		public boolean writeQueued(byte[] txData);

		//The FlushQueue() method sends or discards all of the data in the output queue.
		public void flushQueue(boolean send);

		//The SetOKToSendTrue() method allows the next queued message to be sent.
		public void setOKtoSendTrue();
	}
}

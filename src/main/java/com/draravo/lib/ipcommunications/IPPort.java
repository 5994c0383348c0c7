package com.draravo.lib.ipcommunications;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Client TCP connection driven by its own thread. The thread waits for connect() requests,
 * resolves the host and opens the socket. It then loops: it reads, passes data to the listener and
 * sends queued messages. Events raised by this thread run on it, so a slow handler delays reading.
 */
public class IPPort extends Thread {

  //Constant declarations
  //Status codes
  public static final int CONNECTED           = 1;
  /**
   * Also passed as the error code for close failures, lookup failures and thread-stop errors; a
   * read timeout itself raises no error.
   */
  public static final int TIMEOUT             = -1;
  public static final int CLOSED              = -2;
  public static final int INVALID_HOST        = -3;
  public static final int FAILED_CONNECT      = -4;
 
  /**
   * Zero is the socket's own value for no read timeout; with it the socket thread can block in
   * read indefinitely.
   */
  public static final int INFINITE            = 0;

  //Socket Variables
  private Socket m_socket     = null;
  private boolean m_connected  = false;

  private InetAddress m_addr  = null;
  private String m_addrStr      = null;

  private int m_port      = 0;

  private IPPortEventListener m_EventHandler = null;

  private int m_timeout       = 0;
  /**
   * The constructor replaces this with 8 * 1024 = 8192 before any read.
   */
  private int m_bufferSize    = 4096;
  private byte[] m_readBuff;
  private BufferedInputStream  m_inStream;
  private BufferedOutputStream m_outStream;

  private boolean m_isRunning   = false;
  private boolean m_doConnect   = false;
  private Object connectLock  = new Object();
  private boolean m_continueRunning = true;

  private Object writeSync    = new Object();
  private Object readSync     = new Object();

  /**
   * Starts true so the first writeQueued() call sends at once. Each queued send clears it, and
   * only setOKtoSendTrue() sets it again.
   */
  private boolean m_okToSend    = true;

  private LinkedList m_queue;

  private boolean m_debug = true;

  /**
   * IPPort constructor. Starts the socket thread.
   * @param eventhandler IPPortEventListener. The event handler for this connection.
   */
  public IPPort( IPPortEventListener eventhandler ) {
    //*--- set thread params ---
    super.setName( "IPPort" );
    setPriority( Thread.MIN_PRIORITY );
    m_EventHandler  = eventhandler;
    debugOut( "IPPort(eventhandler:)" + eventhandler );

    //*--- set object params ---
    m_queue         = new LinkedList( );
    m_addr          = null;
    m_timeout       = INFINITE;
    m_bufferSize    = 8 * 1024;

    // The thread starts here, before the other constructors store host, port, buffer size and
    // timeout. run() uses these only once connect() is requested.
    start( );
  }

  /**
   * IPPort constructor.
   * @param host String. The IP address or name of the remote host.
   * @param port int.  The port on the remote host to connect to.
   * @param bufferSize int. The size of the read buffer.
   * @param eventhandler IPPortEventListener. The event handler for this connection.
   */
  public IPPort( String host, int port, int bufferSize, IPPortEventListener eventhandler ) {
    this( eventhandler );
    debugOut( "IPPort(" + host + ", " + port + ", " + bufferSize + ",eventhandler)" );

    //*--- set object params ---
    m_addrStr       = host;
    m_port          = port;
    m_bufferSize    = bufferSize;
  }

  /**
   * IPPort constructor.
   * @param host String. The IP address or name of the remote host.
   * @param port int.  The port on the remote host to connect to.
   * @param bufferSize int. The size of the read buffer.
   * @param timeout int. The socket read timeout in milliseconds.
   * @param eventhandler IPPortEventListener. The event handler for this connection.
   */
  public IPPort( String host, int port, int bufferSize, int timeout, IPPortEventListener eventhandler ) {
    this( eventhandler );
    debugOut( "IPPort(" + host + ", " + port + ", " + bufferSize + ", " + timeout + ",eventhandler)" );

    //*--- set object params ---
    m_addrStr       = host;
    m_port          = port;
    m_bufferSize    = bufferSize;
    m_timeout       = timeout;
  }

  /**
   * Gets the remote host name or IP address.
   * @return String. Returns the remote host IP address or name.
   */
  public String getRemoteHost( ) {
    return m_addrStr;
  }

  /**
   * Sets the remote host name or IP address.
   * <b>Note:</b> If the port is open, disconnect before calling this method.
   * @param newhost String. The new host name.
   * @return boolean. True if can set host, else false.
   */
  public boolean setRemoteHost( String newhost ) {
    int n = newhost.length( );
    if ( n > 2 )
      super.setName( newhost.substring( n - 3, n ) );

    if ( m_connected )
      return false;

    // Clearing the cached address makes the next connect resolve the host again.
    m_addr    = null;
    m_addrStr = newhost;
    return true;
  }

  /**
   * Gets the remote port number.
   * @return int. Returns the remote host port number.
   */
  public int getRemotePort( ) {
    return m_port;
  }

  /**
   * Sets the remote port number.
   * <b>Note:</b> If the port is open, disconnect before calling this method.
   * @param newport int. The new host port number.
   * @return boolean. True if can set host port, else false.
   */
  public boolean setRemotePort( int newport ) {
    if ( m_connected )
      return false;

    m_port = newport;
    return true;
  }

  /**
   * Gets the local host IP address.
   * @return String. Returns the local host IP address
   */
  public String getLocalHost( ) {
    if ( m_socket != null )
      return m_socket.getLocalAddress( ).toString( );
    else
      return "No Socket";
  }

  /**
   * Gets the current IP address assignment state. Always reports DHCP as enabled.
   * @return true
   */
  public boolean getAdapterDHCPEnabled( ) {
    return true;
  }

  /**
   * Sets the remote host name or IP address and port number.
   * @param host String. The new host name or address
   * @param port int. The new host port number
   * @return boolean. True if can set address and port.
   */
  public boolean setAddressAndPort( String host, int port ) {
    debugOut( "setAddressAndPort(" + host + ", " + port + ")" );
    // Unlike setRemoteHost() and setRemotePort(), this does not check for an open connection; the
    // new values take effect on the next connect.
    m_addr    = null;
    m_addrStr = host;
    m_port      = port;
    return true;
  }

  /**
   * Sets the remote host name or IP address and port number.
   * @param addr InetAddress. The new host name or address
   * @param port int. The new host port number
   * @return boolean. True if can set address and port.
   */
  public boolean setAddressAndPort( InetAddress addr, int port ) {
    debugOut( "setAddressAndPort(" + addr + ", " + port + ")" );
    // The address is stored as text and looked up again by run(); a literal IP needs no name
    // lookup.
    setAddressAndPort( addr.getHostAddress( ), port );
    return true;
  }

  /**
   * Sets the socket read timeout, applied when the next connection is created.
   * @param timeout int. If set to INFINITE (0), reads never time out, otherwise
   * the specified value in milliseconds.
   */
  public void setTimeout( int timeout ) {
    debugOut( "setTimeout(" + timeout + ")" );
    // Only createSocket() applies this, so an open connection keeps its old timeout. dispose()
    // also uses it to bound its wait.
    m_timeout = timeout;
  }

  /**
   * Requests the socket thread to connect to the remote host, specified by RemoteHost and RemotePort.
   * @return boolean. False if no remote host is set, else true.
   */
  public boolean connect( ) {
    debugOut( "connect()" );
    if ( m_addrStr == null )
      return false;

    // Setting m_doConnect under connectLock and notifying wakes the socket thread from its 5
    // second wait at once. A request already pending is not doubled.
    synchronized ( connectLock ) {
      // after disconnect() the reader may not have seen the closed socket yet
      if ( isConnected( ) || m_doConnect )
        return true;

      m_doConnect = true;
      connectLock.notifyAll( );
      return true;
    }
  }

  /**
   * Disconnects the connection.
   */
  public synchronized void disconnect( ) {
    debugOut( "disconnect()" );
    // This does not take readSync, so it can close the socket while the thread is blocked in read.
    // That read then fails with an IOException, and the thread clears m_connected and raises the
    // disconnect events.
    if ( m_socket != null ) {
      try {
        if ( m_inStream != null )
          m_inStream.close( );
      } catch ( IOException ex ) {
        raiseEvent_Error( "Disconnect error (In Stream): " + ex.getMessage( ), TIMEOUT );
      }
      try {
        if ( m_outStream != null )
          m_outStream.close( );
      } catch ( IOException ex ) {
        raiseEvent_Error( "Disconnect error (Out Stream): " + ex.getMessage( ), TIMEOUT );
      }
      try {
        m_socket.close( );
      } catch ( IOException ex ) {
        raiseEvent_Error( "Disconnect error (Socket): " + ex.getMessage( ), TIMEOUT );
      }
      // m_connected is left set here; isConnected() still reports false because the socket is
      // null.
      m_socket = null;
    }
  }

  /**
   * Indicates if the IPPort is connected to the remote host.
   * @return boolean. True if connected, else false.
   */
  public boolean isConnected( ) {
    if ( ( m_socket != null ) && ( m_connected == true ) )
      return true;
    else
      return false;
  }

  /**
   * Disconnects and stops the socket thread.
   */
  public void dispose( ) {
    debugOut( "dispose()" );

    // Cleared first so the loop exits once the disconnect below ends the blocked read or
    // interrupt() ends the connect wait.
    m_continueRunning = false;
    if ( m_connected )
      disconnect( );

    if ( m_isRunning ) {
      interrupt( );
      try {
        // Waits the read timeout plus 10 ms, e.g. 3000 gives 3010 ms. With INFINITE it waits only
        // 10 ms, since join(0) would wait forever. The thread may still be running when this
        // returns.
        join( m_timeout + 10 );
      } catch ( InterruptedException e ) {
        debugOut( "dispose(): failed to terminate socket thread" );
        if ( m_debug )
          e.printStackTrace( );
        raiseEvent_Error( "Socket termination error. " + e.getMessage( ), TIMEOUT );
      }
    }
  }

  public void finalize( ) {
    debugOut( "finalize()" );
    dispose( );
  }

  /**
   * Creates the socket, connecting to the remote host
   */
  private void createSocket( ) {
    debugOut( "createSocket(): creating socket" );

    // Cleared before the blocking connect so one request gives one attempt.
    resetDoConnect( );

    try {
      debugOut( "createSocket(): initializing..." );
      m_socket = new Socket( m_addr, m_port );
      if ( m_socket != null ) {
        // A new socket already has no read timeout, so INFINITE needs no call.
        if ( m_timeout != INFINITE )
          m_socket.setSoTimeout( m_timeout );

        m_inStream  = new BufferedInputStream( m_socket.getInputStream( ) );
        m_outStream = new BufferedOutputStream( m_socket.getOutputStream( ) );
        // Streams and m_connected are set before the events so Connected or ReadyToSend handlers
        // can write at once.
        m_connected = true;

        debugOut( "createSocket(): socket created" );
        raiseEvent_ConnectionStatus( "Connected Ok.", "Connection established Ok", 0 );
        raiseEvent_Connected( "Connected Ok.", 0 );
        raiseEvent_ReadyToSend( );
      } else {
        debugOut( "createSocket(): tried to create socket, but returned null" );
      }
    } catch ( IOException e ) {
      debugOut( "createSocket: Exception: " + e.getMessage( ) );
      m_connected = false;
      // The stream fields may still refer to an earlier connection; they are closed here as well.
      try {
        if ( m_inStream != null )
          m_inStream.close( );
      } catch ( IOException ex ) {
        raiseEvent_Error( "Disconnect error (In Stream): " + ex.getMessage( ), TIMEOUT );
      }
      try {
        if ( m_outStream != null )
          m_outStream.close( );
      } catch ( IOException ex ) {
        raiseEvent_Error( "Disconnect error (Out Stream): " + ex.getMessage( ), TIMEOUT );
      }
      try {
        if ( m_socket != null )
          m_socket.close( );
      } catch ( IOException ex ) {
        raiseEvent_Error( "Disconnect error (Socket): " + ex.getMessage( ), TIMEOUT );
      }
      m_socket = null;
      resetDoConnect( );
      raiseEvent_ConnectionStatus( "Connect failed.", "Could not connect: " + e.getMessage( ), FAILED_CONNECT );
    }
  }

  /**
   * Writes the array of bytes to the socket.
   * @param data byte[]. The data to send.
   * @return true if the data was written, else false.
   */
  public boolean write( byte[] data ) {
    debugOut( "write()" );

    try {
      if ( m_outStream != null ) {
        // writeSync keeps messages from different threads from interleaving. Each message is
        // flushed so it leaves at once rather than waiting in the buffer.
        synchronized ( writeSync ) {
          if ( m_outStream != null ) {
            try {
              m_outStream.write( data );
            } catch ( IOException ex ) {
              raiseEvent_Error( "Error writing to socket: " + ex.getMessage( ), 1 );
              return false;
            }
            try {
              m_outStream.flush( );
            } catch ( IOException ex ) {
              raiseEvent_Error( "Error flushing socket: " + ex.getMessage( ), 1 );
              return false;
            }
            return true;
          }
        }
      }
      debugOut( "write: Invalid output stream" );
      return false;
    } catch ( Exception ex ) {
      raiseEvent_Error( "write() Unhandled Error: " + ex.getMessage( ), 1 );
      return false;
    }
  }

  /**
   * Queues the array of bytes to the socket, waiting until setOKtoSendTrue() is called
   * before sending the next message.
   * @param data byte[]. The data to send.
   * @return true if the data was sent or queued, else false.
   */
  public boolean writeQueued( byte[] data ) {
    debugOut( "writeQueued()" );

    if ( m_queue != null ) {
      synchronized ( m_queue ) {
        if ( m_queue == null )
          return false;
        // Sends directly only when nothing is waiting, so messages keep their order. Clearing
        // m_okToSend makes every later message wait for setOKtoSendTrue().
        if ( ( m_queue.size( ) == 0 ) && m_okToSend && ( m_outStream != null ) ) {
          debugOut( "writeQueued(): no queue, sending msg" );
          m_okToSend = false;
          return write( data );
        } else {
          debugOut( "writeQueued(): queueing message" );
          // The caller may reuse its array after return, so the queue keeps its own copy.
          byte[] copy = new byte[data.length];
          System.arraycopy( data, 0, copy, 0, data.length );
          m_queue.add( copy );
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Flushes the send-queue.
   * @param send boolean. True to send the queued messages, false to discard them.
   */
  public void flushQueue( boolean send ) {
    debugOut( "flushQueue()" );
    byte[] data;

    if ( m_queue != null ) {
      synchronized ( m_queue ) {
        if ( m_queue != null ) {
          if ( send == true ) {
            //--- send queued messages
            while ( m_queue.size( ) > 0 ) {
              // Sends back to back without waiting for setOKtoSendTrue(). Write failures are not
              // reported to the caller, and a failed message is dropped.
              data = ( byte[] )m_queue.removeFirst( );
              write( data );
            }
          } else {
            //--- do not send queued messages
            m_queue.clear( );
          }
        }
      }
    }
  }

  /**
   * Sets m_okToSend flag to true.
   */
  public void setOKtoSendTrue( ) {
    debugOut( "setOKtoSendTrue()" );
    // The socket thread sends the next queued message on its next loop, and only while connected.
    m_okToSend = true;
  }

  /**
   * Sets m_doConnect flag to false.
   */
  private void resetDoConnect( ) {
    debugOut( "resetDoConnect()" );
    m_doConnect = false;
  }

  /**
   * Thread loop: connects on request, reads incoming data and sends queued messages.
   */
  public void run( ) {
    debugOut( "run()" );
    m_isRunning   = true;

    while ( m_continueRunning ) {
      if ( m_doConnect ) {
        if ( m_addrStr == null ) {
          raiseEvent_Error( "Empty host name.", 1 );
          m_addr      = null;

          resetDoConnect( );
        } else if ( m_addr == null ) {
          try {
            debugOut( "run(): Getting host address..." );
            String s = MessageFormat.format( "Looking up host address ''{0}''...", m_addrStr );
            raiseEvent_ConnectionStatus( "Host Lookup.", s, 0 );

            m_addr = InetAddress.getByName( m_addrStr );
          } catch ( UnknownHostException e ) {
            debugOut( "could not resolve host: " + m_addrStr );
            raiseEvent_Error( "Could not resolve host address.", TIMEOUT );

            // m_addr stays null, so no socket is attempted; a new connect() retries the lookup.
            resetDoConnect( );
          }
        }
        //*---
        if ( m_addr != null ) {
          debugOut( "run(): Creating socket..." );
          createSocket( );
        }
      }
      //*---
      if ( m_connected == true ) {
        if ( m_inStream != null ) {
          synchronized ( readSync ) {
            if ( m_inStream != null ) {
              int bytesRead = 0;
              boolean lNoException = true;
              try {
                if ( m_inStream != null ) {
                  // Allocated once at m_bufferSize (8192 bytes by default) and reused for all
                  // later reads and connections.
                  if ( m_readBuff == null )
                    m_readBuff = new byte[m_bufferSize];
                  try {
                    // Blocks until data arrives, the read timeout passes or the socket is closed.
                    // With INFINITE, the queued send below is reached only after data arrives.
                    bytesRead = m_inStream.read( m_readBuff );
                  } catch ( NullPointerException ex1 ) {
                    lNoException = false;
                    debugOut( "run(): NullPointerException - " + ex1.getMessage( ) );
                  }
                }
              } catch ( SocketTimeoutException e ) {
                // no data within the read timeout: read again
                lNoException = false;
              } catch ( IOException e ) {
                lNoException = false;
                debugOut( "run(): IOException - " + e.getMessage( ) );
                raiseEvent_Error( e.getMessage( ), 0 );

                debugOut( "run(): IOException. Closing socket..." );
                m_connected = false;
                disconnect( );
                // Messages queued for this connection are discarded, not kept for the next one.
                flushQueue( false );
                raiseEvent_ConnectionStatus( "Disconnected Ok.", "Destroyed connection.", 0 );
                raiseEvent_Disconnected( "Disconnected Ok.", 0 );
              }
              if ( lNoException ) {
                if ( bytesRead > 0 ) {
                  // ISO-8859-1 maps each byte to one char, so text has exactly bytesRead
                  // characters and no byte is replaced. EOL checks only this chunk's last byte,
                  // and a line may arrive split over several reads.
                  String text   = new String( m_readBuff, 0, bytesRead, StandardCharsets.ISO_8859_1 );
                  boolean EOL   = text.endsWith( "\n" ) || text.endsWith( "\r" );

                  debugOut( "RX-DATA[" + bytesRead + "]: " + text );
                  // The handler gets a copy of exactly bytesRead bytes, so it may keep it while
                  // m_readBuff is reused.
                  raiseEvent_DataIn( EOL, text, Arrays.copyOf( m_readBuff, bytesRead ) );
                } else if ( bytesRead == 0 ) {
                  debugOut( "run(): BytesRead was zero." );
                  m_connected   = false;
                  if ( m_socket != null ) {
                    disconnect( );
                    raiseEvent_ConnectionStatus( "Disconnected.", "Connection to host lost unexpectedly.", 0 );
                    raiseEvent_Disconnected( "Connection lost unexpectedly.", 0 );
                  } else {
                    raiseEvent_ConnectionStatus( "Disconnected Ok.", "Connection to host closed succesfully.", 0 );
                    raiseEvent_Disconnected( "Disconnected Ok.", 0 );
                  }
                  flushQueue( false );
                } else if ( bytesRead < 0 ) {
                  /*Disconnect connection.*/
                  debugOut( "run(): Host disconnected. Closing socket..." );
                  m_connected = false;
                  disconnect( );
                  flushQueue( false );
                  raiseEvent_ConnectionStatus( "Disconnected Ok.", "Remote host closed the connection.", 0 );
                  raiseEvent_Disconnected( "Disconnected Ok.", 0 );
                }
              }
            }
          }
        } else {
          /*Print error to user*/
          raiseEvent_Error( "The connection was lost unexpectedly. Null input stream.", TIMEOUT );
          m_connected = false;
        }
        if ( m_queue != null ) {
          synchronized ( m_queue ) {
            if ( ( m_queue != null ) && ( m_queue.size( ) > 0 ) && ( m_okToSend == true ) ) {
              /*Send queued string.*/
              debugOut( "run() sending queued message" );
              // Cleared before sending so one queued message goes out per setOKtoSendTrue().
              m_okToSend = false;
              byte[] data = ( byte[] )m_queue.removeFirst( );
              write( data );
            }
          }
        }
      } else {
        synchronized ( connectLock ) {
          try {
            // Woken by connect() or interrupt(). Otherwise the 5 second limit lets the loop
            // recheck m_continueRunning and m_doConnect.
            connectLock.wait( 5000 );
          } catch ( InterruptedException e ) {
            debugOut( "run(): InterruptedException - " + e.getMessage( ) );
          }
        }
      }
    }

    m_isRunning = false;
  }

  private void raiseEvent_Connected( String description, int statuscode ) {
    if ( m_EventHandler != null )
      m_EventHandler.IPPort_handleConnected( this, description, statuscode );
  }

  private void raiseEvent_ConnectionStatus( String ConnectionEvent, String description, int statuscode ) {
    if ( m_EventHandler != null )
      m_EventHandler.IPPort_handleConnectionStatus( this, ConnectionEvent, description, statuscode );
  }

  private void raiseEvent_Disconnected( String description, int statuscode ) {
    if ( m_EventHandler != null )
      m_EventHandler.IPPort_handleDisconnected( this, description, statuscode );
  }

  private void raiseEvent_ReadyToSend( ) {
    if ( m_EventHandler != null )
      m_EventHandler.IPPort_handleReadyToSend( this );
  }

  private void raiseEvent_Error( String description, int errorcode ) {
    if ( m_EventHandler != null )
      m_EventHandler.IPPort_handleError( this, description, errorcode );
  }

  private void raiseEvent_DataIn( boolean EOL, String text, byte[] textB ) {
    if ( m_EventHandler != null )
      m_EventHandler.IPPort_handleDataIn( this, EOL, text, textB );
  }

  private void raiseEvent_DebugInfo( String message ) {
    if ( m_EventHandler != null )
      m_EventHandler.IPPort_handleDebugInfo( this, message );
  }

  /**
   * Enables and disables debugging mode for the IPPort class.
   * Set to true to enable, false to disable. Enabled by default.
   */
  public void setDebugState( boolean newstate ) {
    m_debug = newstate;
  }

  /**
   * Returns the current state of debugging.
   */
  public boolean getDebugState( ) {
    return m_debug;
  }

  /**
   * Fires the debugInfo event when debugging (m_debug) is enabled
   */
  private void debugOut( String message ) {
    // Enabled by default, so most calls and all received text reach the debug event.
    if ( m_debug )
      raiseEvent_DebugInfo( message );
  }
}

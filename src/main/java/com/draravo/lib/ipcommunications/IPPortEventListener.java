package com.draravo.lib.ipcommunications;

/**
 * The IPPort thread raises connection changes and received data; the caller's thread raises write
 * errors and debug messages. DataIn runs while the reader holds its lock, so a handler that blocks
 * stops further reads. Status codes are 0 except FAILED_CONNECT on a failed connect; error codes
 * are TIMEOUT, 0 or 1.
 */
public interface IPPortEventListener {

  /**
   * The ipport has connected successfully.
   *
   * @param ipport IPPort. The com.draravo.lib.ipcommunications.IPPort object that is connected.
   * @param description String. The description of the connection.
   * @param statuscode int. The status code of the connection.
   */
  public void IPPort_handleConnected( IPPort ipport, String description, int statuscode );

  /**
   * The ipport has changed connection status, such as host lookup, connection
   * success or loss of the connection.
   *
   * @param ipport IPPort. The com.draravo.lib.ipcommunications.IPPort object that is connected.
   * @param ConnectionEvent String. The type of the connection event, e.g.
   * "Connected Ok.", "Host Lookup.", "Disconnected Ok.", "Disconnected."
   * @param description String. The description of the connection.
   * @param statuscode int. The status code of the connection.
   */
  public void IPPort_handleConnectionStatus( IPPort ipport, String ConnectionEvent, String description, int statuscode );

  /**
   * The ipport has disconnected.
   *
   * @param ipport IPPort. The com.draravo.lib.ipcommunications.IPPort object that is disconnected.
   * @param description String. The description of the disconnect.
   * @param statuscode int. The status code of the disconnect.
   */
  public void IPPort_handleDisconnected( IPPort ipport, String description, int statuscode );

  /**
   * The ipport is connected and ready to send data.
   *
   * @param ipport IPPort. The com.draravo.lib.ipcommunications.IPPort object that is ready to send.
   */
  public void IPPort_handleReadyToSend( IPPort ipport );

  /**
   * An error has occured on the ipport.
   *
   * @param ipport IPPort. The com.draravo.lib.ipcommunications.IPPort object that has the error.
   * @param description String. The description of the error.
   * @param errorcode int. the status code of the error.
   */
  public void IPPort_handleError( IPPort ipport, String description, int errorcode );

  /**
   * The ipport has received data.
   *
   * @param ipport IPPort. The com.draravo.lib.ipcommunications.IPPort object that has received
   * data.
   * @param EOL boolean. True if the text ends with a CR or LF, else false.
   * @param text String. The data the ipport has received converted to Unicode.
   * @param textB byte[]. The read buffer holding the data the ipport has received.
   */
  public void IPPort_handleDataIn( IPPort ipport, boolean EOL, String text, byte[] textB );

  /**
   * The ipport has some debugging information to output.
   *
   * @param ipport IPPort. The com.draravo.lib.ipcommunications.IPPort object that is outputting the debug message.
   * @param message String. The debug message.
   */
  public void IPPort_handleDebugInfo( IPPort ipport, String message );

}

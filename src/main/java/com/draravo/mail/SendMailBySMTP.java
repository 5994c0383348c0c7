package com.draravo.mail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Speaks SMTP on a plain socket, one line out and one reply line back per step, logging both to
 * standard output.
 */
public class SendMailBySMTP {
  PrintWriter _out;
  BufferedReader _in;

  /**
   * @return true when the mail was handed to the server, false on a connection or I/O error
   */
  public boolean sendMail(String mailServer,
                       String from,
                       String recipient,
                       String body)
  {
    Socket s = null;
    try {
      System.out.println("MAIL Server "+mailServer);
      System.out.println(recipient);
      s = new Socket(mailServer, 25);

      _out = new PrintWriter(s.getOutputStream());
      _in = new BufferedReader
        (new InputStreamReader(s.getInputStream()));
      // The server talks first, so this reads its greeting without sending anything.
      send(null);
      send("HELO");
      send("MAIL FROM:"+from);
      send("RCPT TO:"+recipient);
      send("DATA");
      // a body line that starts with a period gets a second one (RFC 5321 4.5.2)
      _out.print((body.startsWith(".") ? "." : "") + body.replace("\n.", "\n..") + CRLF);
      // This flushes the unflushed body along with the closing dot.
      send(".");
      s.close();
      return true;
    }
    catch (IOException ioe) {
      //AXIOM : NEVER DO THIS ;-)
      System.out.println(ioe.getMessage());
      return false;
    }
    finally {
      // Also runs after the close on success; a second close on a closed socket has no effect.
      try {
        if (s != null)
          s.close();
      }
      catch (IOException ioe) {
      }
    }
  }

  // SMTP ends its lines with CR LF, whatever the platform's line separator
  static final String CRLF = "\r\n";

  // Sends a line (if any) and prints the server's reply line
  protected void send(String s) throws IOException{
    if (s != null) {
      _out.print(s + CRLF);
      _out.flush();
    }
    // Reads exactly one reply line, so requests and replies stay paired in step.
    String line = _in.readLine();
    System.out.println(line);
  }
}

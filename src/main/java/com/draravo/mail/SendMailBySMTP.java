package com.draravo.mail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class SendMailBySMTP {
  PrintWriter _out;
  BufferedReader _in;

  public void sendMail(String mailServer,
                       String from,
                       String recipient,
                       String body)
  {
    try {
      System.out.println("MAIL Server "+mailServer);
      System.out.println(recipient);
      Socket s = new Socket(mailServer, 25);

      _out = new PrintWriter(s.getOutputStream());
      _in = new BufferedReader
        (new InputStreamReader(s.getInputStream()));
      send(null);
      send("HELO");
      send("MAIL FROM:"+from);
      send("RCPT TO:"+recipient);
      send("DATA");
      _out.println(body);
      send(".");
      s.close();
    }
    catch (IOException ioe) {
      //AXIOM : NEVER DO THIS ;-)
      System.out.println(ioe.getMessage());
    }
  }

  // Sends a line (if any) and prints the server's reply line
  protected void send(String s) throws IOException{
    if (s != null) {
      _out.println(s);
      _out.flush();
    }
    String line;
      line = _in.readLine();
      System.out.println(line);
  }
}

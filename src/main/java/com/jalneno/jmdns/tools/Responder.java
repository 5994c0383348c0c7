package com.jalneno.jmdns.tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Registers services from a file. Useful as a template to check if your zeroconf client works
 * or as a way to test things on a machine without howl installed.
 * 
 */
public class Responder {
	public Responder(JmDNS jmdns, String file) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			for (String name, type, text, ln, sport; ; ) {
				// Comment and blank lines are skipped only before a name. The three lines after it
				// are read as they stand.
				for (ln = in.readLine(); (ln != null) && (ln.startsWith("#") || (ln.trim().length() == 0)); ln = in.readLine()) {
					;
				}
				/*
				 * Information is given in groups of 4: name, service, metadata, port
				 */
				if (ln == null) {
					break;
				}
				name = ln;
				type = in.readLine();
				text = in.readLine();
				sport = in.readLine();
				// A short or malformed group throws here or at type below. The finally block still
				// closes the file.
				int port = Integer.parseInt(sport);
				// A bare type is completed: "_http._tcp" becomes "_http._tcp.local.".
				if (!type.endsWith("."))
					type += ".";
				if (!type.endsWith(".local."))
					type += "local.";
				jmdns.registerService(ServiceInfo.create(type, name, port, text));
			}
		} finally {
			in.close();
		}
	}

	public static void main(String[] argv) throws IOException {
		new Responder(JmDNS.create(), (argv.length > 0 ? argv[0] : "services.txt"));
	}
}

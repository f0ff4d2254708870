/*
 * Command-line client that sends one request to the URL given as its only argument and prints the
 * reply: a POST carrying standard input if any is waiting, otherwise a GET.
 */
package fr.seltatix.lavoisier.command;

import fr.seltatix.lavoisier.service.Client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

public class Execute {
	public static void main(String[] args) throws IOException, UnsetOptionException {
		if (args.length != 1) {
			System.err.println("Wrong number of arguments: "+args.length);
			System.err.println("usage: "+Execute.class.getSimpleName()+" http://hostname[:port]/lavoisier/{view}[/{xpath}][?accept={mime}&operations={op1,op2}]");
			System.exit(1);
		}
		URL url = new URL(args[0]);
		Client client = new Client(url);
		StringBuilder input = new StringBuilder();
		Reader reader = new InputStreamReader(System.in);
		// ready() is true only while a read will not block, so input not yet written to the pipe
		// is never read and the request falls back to GET.
		while(reader.ready()) {
			input.append((char) reader.read());
		}
		String request = input.length()>0? input.toString() : null;
		if (request != null) {
			System.out.println(client.post(request));
		} else {
			System.out.println(client.get());
		}
	}
}

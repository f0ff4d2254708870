/*
 * Sends one request to the URL given as the sole argument and prints the reply: text found on
 * standard input is posted, otherwise a GET is made.
 */
package fr.seltatix.lavoisier.command;

import fr.seltatix.lavoisier.service.Client;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

public class Execute {

	/**
	 *	The main program for the Execute class
	 *
	 * @param  args					The command line arguments
	 */
	public static void main(String[] args) throws IOException, UnsetOptionException {
		if (args.length != 1) {
			if (args.length == 0) {
				System.err.println("Missing required argument: <URL>");
			} else if (args.length > 1) {
				System.err.println("Too many arguments: "+args.length);
			}
			System.err.println("usage: "+Execute.class.getSimpleName()+" http://hostname[:port]/lavoisier/{view}[/{xpath}][?accept={mime}&operations={op1,op2}]");
			System.exit(1);
		}

		URL url = new URL(args[0]);
		Client client = new Client(url);

		CharArrayWriter input = new CharArrayWriter();
		Reader reader = new InputStreamReader(System.in);
		// ready() reports only input that is available without blocking, so an empty or
		// not-yet-written standard input leads to a GET.
		while (reader.ready()) {
			input.write(reader.read());
		}
		String request = input.size() > 0 ? input.toString() : null;
		if (request != null) {
			System.out.println(client.post(request));
		} else {
			System.out.println(client.get());
		}
	}

}

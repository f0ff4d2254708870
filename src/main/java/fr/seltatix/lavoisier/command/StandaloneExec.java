/*
 * Runs one Lavoisier view in-process. It parses the path argument and the flags through
 * AbstractCommand and splits the path into a view and an XPath. It builds an HTTPRequest with the
 * query and any piped standard input as the POST body. It then loads the configuration, clears
 * each view's cache trigger, creates the Engine and executes the view. Output goes to a
 * StatsOutputStream, to {view}.xml, or to standard output, checked in that order.
 */
package fr.seltatix.lavoisier.command;

import fr.seltatix.lavoisier.chaining.SimpleResult;
import fr.seltatix.lavoisier.command.impl.StatsOutputStream;
import fr.seltatix.lavoisier.command.impl.UnencodedRelativeURI;
import fr.seltatix.lavoisier.configuration._Configuration;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.Engine;
import fr.seltatix.lavoisier.engine.HTTPRequest;
import fr.seltatix.lavoisier.modules.ApplicationLoader;

import java.io.CharArrayWriter;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

/**
 * @task Standalone execution of Lavoisier engine from the command line
 *
 * @usage StandaloneExec {view}[/{xpath}][?{arg=value}] [--stats] [--file]
 */
public class StandaloneExec extends AbstractCommand {

	private static final String OPT_STATS = "--stats";
	private static final String OPT_FILE = "--file";
	private static final String OPT_FULL_PATH = "{view}/{xpath}?{arg=value}";

	public StandaloneExec() {
		super(0, new String[] { OPT_STATS, OPT_FILE, OPT_FULL_PATH });
	}

	public static void main(String[] args) throws Exception {

		StandaloneExec command = new StandaloneExec();
		command.parse(args);

		boolean stats = Boolean.parseBoolean(command.getArgument(OPT_STATS, "false"));
		boolean file = Boolean.parseBoolean(command.getArgument(OPT_FILE, "false"));
		String fullPath = command.getArgument(OPT_FULL_PATH, "");

		// decompose more accurately path, view, and operations
		UnencodedRelativeURI uri = new UnencodedRelativeURI(fullPath);

		String path = uri.getPath();
		String view;
		String xpath;
		// Only the first '/' splits: "books/a/b" gives view "books" and xpath "/a/b", keeping the
		// leading slash. A path with no slash leaves xpath null.
		if (path.contains("/")) {
			view = path.substring(0, path.indexOf('/'));
			xpath = path.substring(path.indexOf('/'));
		} else {
			view = path;
			xpath = null;
		}
		// An empty view name, e.g. from a path starting with '/', falls back to _default_.
		if (view.equals("")) {
			view = "_default_";
		}

		HTTPRequest request = new HTTPRequest();
		request.setPath(xpath);
		request.setQuery(uri.getQueryString());

		// if the HTTP URI was a POST request
		CharArrayWriter input = new CharArrayWriter();
		Reader reader = new InputStreamReader(System.in);
		// Only input available without blocking is read; when some is found, the request carries
		// it as a POST body.
		while (reader.ready()) {
			input.write(reader.read());
		}
		if (input.size() > 0) {
			request.setPost(input.toString());
		}

		// load configuration
		_Configuration config = new ApplicationLoader().load();

		// disable cache triggers for this single run
		if (config.getViews() != null) {
			for (_View v : config.getViews()) {
				if (v.cache != null) {
					v.cache.trigger = null;
				}
			}
		}
		Engine engine = Engine.createInstance(config);

		if (stats) {
			OutputStream out = new StatsOutputStream();
			engine.execute(new SimpleResult(out), view, request);
			out.close();
		} else if (file) {
			OutputStream out = new FileOutputStream(view + ".xml");
			engine.execute(new SimpleResult(out), view, request);
			out.close();
		} else {
			engine.execute(new SimpleResult(System.out), view, request);
		}
	}
}

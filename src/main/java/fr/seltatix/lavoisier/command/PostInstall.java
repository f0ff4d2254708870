/*
 * Rewrites the Lavoisier custom JSW properties in Java Service Wrapper syntax. It loads
 * wrapper.conf and records the highest N for each numbered key prefix (name.N). It then copies
 * every name=value line of the custom file into lavoisier-wrapper.conf beside it. Names that
 * wrapper.conf numbers are renumbered to continue after its highest index. Relative paths are
 * resolved by InputStreamFactory and get build or test prefixes when DEBUG is set.
 */
package fr.seltatix.lavoisier.command;

import fr.seltatix.lavoisier.LavoisierFile;
import fr.seltatix.lavoisier.helpers.InputStreamFactory;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the Lavoisier custom JSW properties as Java Service Wrapper options,
 * numbered after those of the default <code>wrapper.conf</code> file.
 */
public class PostInstall {

	/**
	 * True only when the system property EBUG equals "true", which is what the JVM option
	 * -DEBUG=true sets.
	 */
	private static final boolean DEBUG = "true".equals(System.getProperty("EBUG"));

	public static void main(String[] args) throws ConfigurationException, IOException {

		// find JVM parameters from Java Service Wrapper configuration file
		String wrapperPath = "../jsw/lavoisier/etc/wrapper.conf";
		if (DEBUG) {
			wrapperPath = "lavoisier-package/build/appassembler/bin/" + wrapperPath;
		}

		File wrapperFile = InputStreamFactory.getFile(wrapperPath);
		if (!wrapperFile.exists()) {
			throw new FileNotFoundException("JSW configuration file not found: " + wrapperFile.getAbsolutePath());
		}
		Properties wrapper = new Properties();
		FileInputStream wrapperStream = new FileInputStream(wrapperFile);
		try {
			wrapper.load(wrapperStream);
		} finally {
			wrapperStream.close();
		}

		Map<String, Counter> map = new HashMap<String, Counter>();
		// Splits keys such as wrapper.java.additional.3 into the prefix wrapper.java.additional
		// and the index 3; keys without a trailing dot-number are skipped.
		Pattern numberedKey = Pattern.compile("(.*)\\.(\\d+)$");
		for (String key : wrapper.stringPropertyNames()) {
			Matcher matcher = numberedKey.matcher(key);
			if (matcher.matches()) {
				String name = matcher.group(1);
				int position = Integer.parseInt(matcher.group(2));

				Counter counter = map.get(name);
				if (counter == null) {
					counter = new Counter();
					map.put(name, counter);
				}
				// Keeps the largest index per prefix whatever the iteration order, e.g. indexes 1,
				// 4, 2 leave 4.
				counter.updateMax(position);
			}
		}

		// read Lavoisier custom properties
		String inPath = LavoisierFile.SERVICE_JSW.getPath();
		if (DEBUG) {
			inPath = "lavoisier-service/test/resources/" + inPath;
		}

		File inFile = InputStreamFactory.getFile(inPath);
		if (!inFile.exists()) {
			throw new FileNotFoundException("JSW custom properties not found: " + inFile.getAbsolutePath());
		}
		BufferedReader reader = new BufferedReader(new FileReader(inFile));

		// write as Java Service Wrapper options
		File outFile = new File(inFile.getParentFile(), "lavoisier-wrapper.conf");
		BufferedWriter writer = new BufferedWriter(new FileWriter(outFile));

		// Group 1 takes the text before the first '=' and group 2 the rest. A line starting with
		// '#' or having no '=' does not match and is dropped. A name keeps any spaces before '=',
		// so it only gets renumbered if it equals a wrapper.conf prefix exactly.
		Pattern pattern2 = Pattern.compile("\\s*([^#=]+)=(.*)\\s*");

		String line;
		while ((line = reader.readLine()) != null) {
			Matcher matcher = pattern2.matcher(line);
			if (matcher.matches()) {
				String name = matcher.group(1);
				String value = matcher.group(2);
				if (map.containsKey(name)) {
					// increment runs before the key is built and returns the counter, whose
					// toString gives the number. With a maximum of 4, the first custom entry
					// becomes name.5 and the next name.6.
					String key = name + "." + map.get(name).increment();
					writer.write(key + "=" + value);
					writer.newLine();
				} else {
					writer.write(name + "=" + value);
					writer.newLine();
				}
			}
		}

		writer.close();
		reader.close();
	}

	/**
	 * Holds the last used index for one prefix. It is first raised to the highest index seen, then
	 * bumped once per written entry.
	 */
	private static class Counter {

		private int current = 0;

		public Counter increment() {
			current++;
			return this;
		}

		public void updateMax(int value) {
			if (value > current) {
				current = value;
			}
		}

		public int get() {
			return current;
		}

		@Override
		public String toString() {
			return "" + current;
		}
	}
}

package fr.seltatix.lavoisier.service.resources.impl;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * This class represents a resource request.
 */
public class Request {

	private String m_path;
	private String m_query_string;
	private Properties m_query;
	
	/**
	 * Constructor
	 * @param path the requested resource path
	 * @throws IOException
	 */
	public Request(String path) throws IOException {
		// Only the first '?' splits; any later ones stay in the query.
		int position = path.indexOf('?');
		if (position > -1) {
			m_path = path.substring(0, position);
			// Newlines let Properties.load read one key=value pair per line, so getQuery returns
			// newline-separated pairs.
			m_query_string = path.substring(position + 1).replace('&', '\n');
			m_query = new Properties();
			m_query.load(new StringReader(m_query_string));
		}
		else {
			m_path = path;
			m_query_string = null;
			m_query = new Properties();
		}	
	}
	
	/**
	 * Getter
	 * @return the resource path
	 */
	public String getPath() {
		return m_path;
	}	

	/**
	 * Getter
	 * @return the query string
	 * @throws IOException
	 */
	public String getQuery() throws IOException {
		return m_query_string;
	}	
}

/*
 * Holds one mutable default-namespace URI, null until set.
 */
package fr.seltatix.lavoisier.template.context;

public class DefaultNamespace {

	private String m_uri = null;
	
	public void setURI(String uri) {
		m_uri = uri;
	}
	
	public String getURI() { return m_uri; }
}

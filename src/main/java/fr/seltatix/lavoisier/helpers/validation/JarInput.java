/*
 * Holds the LSInput fields that a schema loader reads when a resource is resolved. Each getter
 * returns what its setter stored, with no conversion or check. JarResourceResolver fills only the
 * public id, system id, base URI and byte stream, leaving the rest null or false.
 */
package fr.seltatix.lavoisier.helpers.validation;

import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.ls.LSInput;

public class JarInput implements LSInput {

	private String m_publicId;
	private String m_systemId;
	private String m_baseURI;
	private String m_encoding;
	private boolean m_certifiedText;
	private InputStream m_stream;
	private Reader m_reader;
	private String m_data;
	
	public String getPublicId() {
		return m_publicId;
	}
	public void setPublicId(String publicId) {
		m_publicId = publicId;
	}
	public String getSystemId() {
		return m_systemId;
	}
	public void setSystemId(String systemId) {
		m_systemId = systemId;
	}
	public String getBaseURI() {
		return m_baseURI;
	}
	public void setBaseURI(String baseURI) {
		m_baseURI = baseURI;
	}
	public String getEncoding() {
		return m_encoding;
	}
	public void setEncoding(String encoding) {
		m_encoding = encoding;
	}
	public boolean getCertifiedText() {
		return m_certifiedText;
	}
	public void setCertifiedText(boolean certifiedText) {
		m_certifiedText = certifiedText;
	}
	/**
	 * Nothing here chooses between the byte stream, character stream and string data; all three
	 * can be set at once.
	 */
	public InputStream getByteStream() {
		return m_stream;
	}
	public void setByteStream(InputStream stream) {
		m_stream = stream;
	}
	public Reader getCharacterStream() {
		return m_reader;
	}
	public void setCharacterStream(Reader reader) {
		m_reader = reader;
	}
	public String getStringData() {
		return m_data;
	}
	public void setStringData(String data) {
		m_data = data;
	}
}

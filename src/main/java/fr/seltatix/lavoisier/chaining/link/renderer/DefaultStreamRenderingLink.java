package fr.seltatix.lavoisier.chaining.link.renderer;

import fr.seltatix.lavoisier.chaining.Result;
import fr.seltatix.lavoisier.chaining.link.abstracts.StreamEndLink;
import fr.seltatix.lavoisier.chaining.link.renderer.sax.DocumentPosition;
import fr.seltatix.lavoisier.interfaces.renderer.MimeType;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Drops every byte before the root element, including the XML declaration. It then writes
 * m_encoding and m_stylesheet, followed by the root tag.
 */
public class DefaultStreamRenderingLink extends StreamEndLink 
	implements RendererLink {

	private String			m_encoding;
	private String			m_stylesheet;
	private OutputStream 	m_out;
	private DocumentPosition	m_position;
	
	public DefaultStreamRenderingLink(String encoding, String stylesheet) {
		m_encoding = encoding;
		m_stylesheet = stylesheet;
		m_out = null;
		// Any byte other than '<' is discarded while in this state.
		m_position = DocumentPosition.whitespaces;
	}

	public void setResult(Result result) {
		m_out = result.getOutputStream(MimeType.MIME_APPLICATION_XML.getType());
	}

	/* 
	 * (non-Javadoc)
	 * @see java.io.OutputStream#write(int)
	 */
	public void write(int b) 
		throws IOException {
		switch (m_position) {
		case body : // normal case
			m_out.write(b);
			break;
		// The '<' was swallowed on entry to unknown, so it is written again here. For "<?xml
		// ...?>\n<r>", everything up to "\n" is dropped. Then '<' moves to unknown, and 'r'
		// triggers the prefix, '<' and 'r'.
		case unknown : // root node detection case
			m_position = getPosition(b);
			if (m_position==DocumentPosition.body) {
				if (m_encoding!=null) {
					// getBytes uses the platform default charset.
					m_out.write(m_encoding.getBytes());
				}
				if (m_stylesheet!=null) {
					m_out.write(m_stylesheet.getBytes());
				}
				m_out.write((int) '<');
				m_out.write(b);
			}
			break;
		default : // header/whitespaces cases
			m_position = getPosition(b);
			break;		
		}
	}
	
	/* 
	 * (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[])
	 */
	public void write(byte[] bytes) 
		throws IOException {
		switch (m_position) {
		case body : // normal case
			m_out.write(bytes);
			break;
		default : // root node detection case, try writing byte by byte
			int newOffset = 0;
			int newLength = bytes.length;
			// Bytes are fed one at a time until the body is reached, and the rest goes out in one
			// call. For "  <a/>", the loop consumes 4 bytes, then offset 4 and length 2 ("/>") are
			// written.
			while (newLength>0 && m_position!=DocumentPosition.body) {
				write(bytes[newOffset]);
				newOffset++;
				newLength--;
			}
			if (newLength>0) {
				m_out.write(bytes, newOffset, newLength);
			}
			break;
		}
	}
	
	/* 
	 * (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	public void write(byte[] bytes, int offset, int length) 
		throws IOException {
		switch (m_position) {
		case body : // normal case
			m_out.write(bytes, offset, length);
			break;
		default : // root node detection case, try writing byte by byte
			int newOffset = offset;
			int newLength = length;
			while (newLength>0 && m_position!=DocumentPosition.body) {
				write(bytes[newOffset]);
				newOffset++;
				newLength--;
			}
			if (newLength>0) {
				m_out.write(bytes, newOffset, newLength);
			}
			break;
		}
	}
	
	/* (non-Javadoc)
	 * @see java.io.OutputStream#close()
	 */
	public void close()
		throws IOException {
		// Standard output is never closed, so later writers can still use it.
		if (!System.out.equals(m_out)) {
			// this stream is not standard output
			m_out.close();
		}
	}
	
	/**
	 * Computes the next position in the document after reading the given byte.
	 */
	private DocumentPosition getPosition(int b) {
		switch (m_position) {
		case unknown : // root node detection case
			return b == (int)'?' ? DocumentPosition.header : DocumentPosition.body;
		case whitespaces : // looking for root node tag
			return b == (int)'<' ? DocumentPosition.unknown : DocumentPosition.whitespaces;
		case header : // traversing XML header
			return b == (int)'?' ? DocumentPosition.header_end : DocumentPosition.header;
		case header_end : // looking for XML header end
			// A '?' not followed by '>' returns to the header state.
			return b == (int)'>' ? DocumentPosition.whitespaces : DocumentPosition.header;
		default : // should never happen
			return DocumentPosition.body;
		}
	}
}

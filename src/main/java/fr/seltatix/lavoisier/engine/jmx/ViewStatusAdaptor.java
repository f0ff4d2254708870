/*
 * Passes each SAX content and lexical event unchanged to the output handler while estimating how
 * many characters and nodes the serialized XML would take, without serializing it, and adds both
 * to a ViewStatusUpdate. A depth counter rejects any element after the root has closed. A flag
 * decides whether an element closes as an empty-element tag or with a full end tag. setOutput must
 * be called before the first event, since every event method forwards to m_out.
 */
package fr.seltatix.lavoisier.engine.jmx;

import fr.seltatix.lavoisier.chaining.link.processor.InternalProcessorLink;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ViewStatusAdaptor extends InternalProcessorLink
{
	/**
	 * Stored in m_depth once the root closes; startElement compares against it before
	 * incrementing, so any element after the root throws.
	 */
	private static final int ROOT_ELEMENT_CLOSED = -666;

	// the status of the view, updated during processing
	private ViewStatusUpdate m_status;
	
	// the handler events are forwarded to
	private XMLEventHandler m_out;
	// counts the depth of the nodes in the tree
	private int m_depth;
	/**
	 * Reset by startElement and set by any content or child end. For example, for <a><b/></a> the
	 * counts are 3 for <a>, 3 for <b>, 1 for the "/" of the empty b, and 4 for </a>. That totals
	 * 11, the exact length.
	 */
	private boolean m_hasChildren;

    public ViewStatusAdaptor(ViewStatusUpdate status)
    {
		m_status = status;
		m_out = null;
		m_depth = 0;
	}

	public void setOutput(XMLEventHandler out)
	{
		m_out = out;
	}

	////////////////////////////////////
	// implements XMLEventHandler
	////////////////////////////////////
	
    public void setDocumentLocator(Locator locator)
    {
    	m_out.setDocumentLocator(locator);
	}
    
    public void startDocument()
	throws SAXException
	{
    	m_out.startDocument();
	}

    public void endDocument()
	throws SAXException
	{
    	m_out.endDocument();
	}

	// updates the bytes
    public void startPrefixMapping(String prefix, String uri)
	throws SAXException
	{
    	// The base of 9 covers a space, xmlns, the equals sign and two quotes. A non-empty prefix
    	// adds a colon and its length: prefix "x" with uri "u" gives 9+1+1+1=12, the length of
    	// xmlns:x='u'.
    	long nbBytes = " xmlns=''".length() + uri.length();
		if( prefix != null && ! prefix.equals("") )
		{
			nbBytes += 1 + prefix.length();
		}
		m_status.addBytes(nbBytes);
    	m_out.startPrefixMapping(prefix, uri);
	}
	
    public void endPrefixMapping(String prefix)
	throws SAXException
	{
    	m_out.endPrefixMapping(prefix);
	}

	// updates the bytes, nodes
    public void startElement(String ns, String localName, String qName, Attributes attributes)
	throws SAXException
	{
    	// The post-increment tests the depth held before this element, so only the sentinel
    	// matches; nested elements just deepen.
    	if( m_depth++ == ROOT_ELEMENT_CLOSED )
		{
			throw new SAXException("Unexpected element at the end of the document: <" + qName + ">");
		}

		// estimate the serialized size without serializing
		long nbBytes = "<>".length() + qName.length();
		// Each attribute adds 4 for a space, an equals sign and two quotes, plus its name and
		// value lengths. Null attributes count as none, so the node count is the element plus one
		// per attribute.
		for(int i=0; attributes != null && i<attributes.getLength(); i++)
		{
			nbBytes +=
				" =''".length() +
				attributes.getQName(i).length() +
				attributes.getValue(i).length();
		}
		m_status.addBytes(nbBytes);
		m_status.addNodes(1 + (attributes!=null ? attributes.getLength() : 0));
		m_hasChildren = false;
    	m_out.startElement(ns, localName, qName, attributes);
	}
    
	// updates the bytes
    public void endElement(String ns, String localName, String qName)
	throws SAXException
	{
    	// Coming back to depth 0 means the root just closed, so the sentinel replaces it.
    	if( --m_depth == 0 )
		{
    		m_depth = ROOT_ELEMENT_CLOSED;
		}
		if( m_hasChildren )
		{
			long nbBytes = "</>".length() + qName.length();
			m_status.addBytes(nbBytes);
		}
		else
		{
			m_status.addBytes("/".length());
		}
		// The enclosing element now has a child, so its own end is counted as a full end tag.
		m_hasChildren = true;
    	m_out.endElement(ns, localName, qName);
	}
    
	// updates the bytes, nodes
    public void characters(char[] ch, int start, int length)
	throws SAXException
	{
		// Each call counts as one text node and adds its length. ignorableWhitespace adds bytes
		// but no node.
		m_status.addBytes(length);
		m_status.addNodes(1);
		m_hasChildren = true;
    	m_out.characters(ch, start, length);
	}

	// updates the bytes
    public void ignorableWhitespace(char[] ch, int start, int length)
	throws SAXException
	{
		m_status.addBytes(length);
		m_hasChildren = true;
    	m_out.ignorableWhitespace(ch, start, length);
	}
	
	// updates the bytes
    public void processingInstruction(String target, String data)
	throws SAXException
	{
		long nbBytes = "<? ?>".length() + target.length() + data.length();
		m_status.addBytes(nbBytes);
		m_hasChildren = true;
    	m_out.processingInstruction(target, data);
	}

	// updates the bytes
    public void skippedEntity(String name)
	throws SAXException
	{
		long nbBytes = "&;".length() + name.length();
		m_status.addBytes(nbBytes);
		m_hasChildren = true;
    	m_out.skippedEntity(name);
	}

	//
	// 7 LexicalHandler methods
	//
	
	// updates the bytes
    public void     startDTD            (String name, String publicId, String systemId)
	throws SAXException
	{
		// The name adds a leading space, each id adds two quotes and a space, and 7 more is added
		// when either id is present.
		long nbBytes = "<!DOCTYPE".length() +
			(name!=null?name.length() + 1:0) +
			(publicId!=null?publicId.length() + 2 + 1:0) +
			(systemId!=null?systemId.length() + 2 + 1:0) +
			(publicId == null && systemId == null ? 0 : 7);
			// " PUBLIC \"\""
			// " SYSTEM \"\""
			// " "
		m_status.addBytes(nbBytes);
		m_hasChildren = true;
    	m_out.startDTD(name, publicId, systemId);
	}

	// updates the bytes
    public void     endDTD              ()
	throws SAXException
	{
		long nbBytes = ">\n".length();
		m_status.addBytes(nbBytes);
		m_hasChildren = true;
    	m_out.endDTD();
	}

	// updates the bytes
    public void     startEntity         (String name)
	throws SAXException
	{
		long nbBytes = "&".length() + name.length();
		m_status.addBytes(nbBytes);
		m_hasChildren = true;
    	m_out.startEntity(name);
	}

	// updates the bytes
    public void     endEntity           (String name)
	throws SAXException
	{
		long nbBytes = ";".length();
		m_status.addBytes(nbBytes);
		m_hasChildren = true;
    	m_out.endEntity(name);
	}

	// updates the bytes
    public void     startCDATA          ()
	throws SAXException
	{
		long nbBytes = "<![CDATA[".length();
		m_status.addBytes(nbBytes);
		m_hasChildren = true;
    	m_out.startCDATA();
	}

	// updates the bytes
    public void     endCDATA            ()
	throws SAXException
	{
		long nbBytes = "]]>".length();
		m_status.addBytes(nbBytes);
		m_hasChildren = true;
    	m_out.endCDATA();
	}

	// updates the bytes
    public void     comment             (char[] ch, int start, int length)
	throws SAXException
	{
		// Adds 7 for the opening and closing comment delimiters, plus the comment text length.
		long nbBytes = "<!---->".length() + length;
		m_status.addBytes(nbBytes);
		m_hasChildren = true;
    	m_out.comment(ch, start, length);
	}
}

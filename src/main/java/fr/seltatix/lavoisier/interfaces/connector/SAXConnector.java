package fr.seltatix.lavoisier.interfaces.connector;

import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;

/**
 * Connector where contents are retrieve in XML document which could then be forward down SAX stream.
 * </P>
 * @see fr.seltatix.lavoisier.interfaces.connector.Connector
 *
 */
public interface SAXConnector extends Connector
{
    /**
     * Gets data and stream to a given <B>ContentHandler</B> application . 
     * Function returning nothing:
     * <BR/>
     * IN:
     * <IL> an input source-parameter where a <B>Handler</B> Object type is interface:
     * <IL/>
     * <PRE>
     *   {@link org.xml.sax.ContentHandler}
     * <PRE/>
     * <IL> it will start a filter SAX with: {@link org.xml.sax.ContentHandler#startDocument(). }
     * <IL> it will inject XML record with: {@link org.xml.sax.ContentHandler#startElement(String, String, String, Attributes) }
     *      and {@link org.xml.sax.ContentHandler#endElement(String, String, String)
     * <IL> it will end a filter SAX with: {@link org.xml.sax.ContentHandler#endDocument()
     * <IL> will end event SAX with: {@link org.xml.sax.ContentHandler#endElement())
     * <BR>
     * OUT:
     * <IL>it will returning nothing:
     * 	<B>void</B>
     * <BR>
     * THROWS:
     * <IL> will throw <B>Exception</B> with message giving reason of exception type.
     * 
     * @param Handler handler
     * @throws Exception 
     * @see fr.seltatix.lavoisier.interfaces.connector.Connector
     * @see org.xml.sax.ContentHandler;
     */
	public void writeToContentHandler(XMLEventHandler handler) throws Exception;
}

/*
 * Wraps the next link in an OutputXMLEventImpl so the connector can write XML events to it, and
 * frames those events with the document start and end.
 */
package fr.seltatix.lavoisier.chaining.link.connector;

import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.chaining.link.connector.sax.OutputXMLEventImpl;
import fr.seltatix.lavoisier.interfaces.connector.XMLEventConnector;

public class XMLEventConnectorLink extends AbstractConnectorLink<XMLEventConnector, XmlLink>
{
    public XMLEventConnectorLink(XMLEventConnector connector)
    {
        super(connector);
    }

    /**
     * The connector writes the elements; the document start and end are written here.
     */
    public void execute() throws Exception
    {
        m_nextLink.startDocument();
        m_adaptor.writeToOutputXMLEvent(new OutputXMLEventImpl(m_nextLink));
        // Skipped when the connector throws, so the next link then never sees the document end.
        m_nextLink.endDocument();
    }
}

/*
 * Gets the connector's data as a W3C DOM document and walks it into the next link as XML events,
 * through DOMReader.
 */
package fr.seltatix.lavoisier.chaining.link.connector;

import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.helpers.dom.DOMReader;
import fr.seltatix.lavoisier.interfaces.connector.DOMConnector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class DOMConnectorLink extends AbstractConnectorLink<DOMConnector, XmlLink>
{
    public DOMConnectorLink(DOMConnector connector)
    {
        super(connector);
    }

    public void execute() throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without this, nodes that the builder parses carry no namespace URI or local name.
        factory.setNamespaceAware(true);
        Document document = m_adaptor.getAsDOM(factory.newDocumentBuilder());
        DOMReader.read(document, m_nextLink);
    }
}

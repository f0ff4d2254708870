/*
 * Asks the connector for its data as a dom4j document built with the default factory, then replays
 * that whole document as SAX events into the next link, which receives both content and lexical
 * events.
 */
package fr.seltatix.lavoisier.chaining.link.connector;

import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.interfaces.connector.DOM4JConnector;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.io.SAXWriter;

public class DOM4JConnectorLink extends AbstractConnectorLink<DOM4JConnector, XmlLink>
{
    public DOM4JConnectorLink(DOM4JConnector connector)
    {
        super(connector);
    }

    public void execute() throws Exception
    {
        Document document = m_adaptor.getAsDOM4J(DocumentFactory.getInstance());
        new SAXWriter(m_nextLink, m_nextLink).write(document);
    }
}

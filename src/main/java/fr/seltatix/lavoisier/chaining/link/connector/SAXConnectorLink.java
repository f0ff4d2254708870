/*
 * Lets the connector push its data as SAX events straight into the next link, with no document
 * built in between.
 */
package fr.seltatix.lavoisier.chaining.link.connector;

import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;

public class SAXConnectorLink extends AbstractConnectorLink<SAXConnector, XmlLink>
{
    public SAXConnectorLink(SAXConnector connector)
    {
        super(connector);
    }

    /**
     * The connector writes the whole document, start and end included.
     */
    public void execute() throws Exception
    {
        m_adaptor.writeToContentHandler(m_nextLink);
    }
}

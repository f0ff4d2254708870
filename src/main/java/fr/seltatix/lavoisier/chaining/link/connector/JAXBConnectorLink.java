package fr.seltatix.lavoisier.chaining.link.connector;

import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.interfaces.connector.JAXBConnector;

import javax.xml.bind.JAXBContext;

public class JAXBConnectorLink extends AbstractConnectorLink<JAXBConnector, XmlLink>
{
    public JAXBConnectorLink(JAXBConnector connector)
    {
        super(connector);
    }

    /**
     * The connector fills itself with its data, then is marshalled as the document.
     */
    public void execute() throws Exception
    {
        m_adaptor.setBean();
        JAXBContext.newInstance(m_adaptor.getClass()).createMarshaller().marshal(m_adaptor, m_nextLink);
    }
}

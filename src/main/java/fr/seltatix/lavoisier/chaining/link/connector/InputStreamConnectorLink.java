/*
 * Streams the connector's raw bytes into the next link, which is itself an output stream.
 */
package fr.seltatix.lavoisier.chaining.link.connector;

import fr.seltatix.lavoisier.chaining.link.abstracts.StreamLink;
import fr.seltatix.lavoisier.interfaces.connector.InputStreamConnector;

import java.io.InputStream;

public class InputStreamConnectorLink extends AbstractConnectorLink<InputStreamConnector, StreamLink>
{
    public InputStreamConnectorLink(InputStreamConnector connector)
    {
        super(connector);
    }

    /**
     * Copies the bytes of the connector to the next link, then closes both.
     */
    public void execute() throws Exception
    {
        InputStream in = m_adaptor.getAsInputStream();
        try
        {
            in.transferTo(m_nextLink);
        }
        finally
        {
            in.close();
        }
        // Reached only after the copy and the input close both succeed; links such as
        // StreamToXmlConverterLink start their work only when closed.
        m_nextLink.close();
    }
}

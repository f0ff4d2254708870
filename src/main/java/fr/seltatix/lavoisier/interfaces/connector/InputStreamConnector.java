package fr.seltatix.lavoisier.interfaces.connector;

import java.io.InputStream;

/**
 * Connector where links is a InputStream resource.
 * </P>
 * @see fr.seltatix.lavoisier.interfaces.connector.Connector
 *
 */
public interface InputStreamConnector extends Connector 
{
	/**
	 * Return an InputStream that {@link fr.seltatix.lavoisier.interfaces.feeders.Convertor convertor} can transform to XML format
	 * @throws Exception - 
	 */
    public InputStream getAsInputStream() throws Exception;
}

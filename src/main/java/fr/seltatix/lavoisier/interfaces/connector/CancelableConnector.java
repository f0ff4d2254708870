package fr.seltatix.lavoisier.interfaces.connector;

/**
 * Specific type of connector whose access to the remote data source can be cancelled.
 * @see fr.seltatix.lavoisier.interfaces.connector.Connector
 *
 */
public interface CancelableConnector extends Connector 
{
	/**
	 * Cancel the ongoing access to the data source
	 * @throws Exception 
	 */
    public void cancel() throws Exception;
}

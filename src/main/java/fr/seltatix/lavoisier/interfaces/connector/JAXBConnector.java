package fr.seltatix.lavoisier.interfaces.connector;

/**
 * Connector where contents are retrieve in java classes definied. These classes  which could then be process by set of JAXB API.
 * </P>
 * @see fr.seltatix.lavoisier.interfaces.connector.Connector
 *
 */
public interface JAXBConnector extends Connector 
{
	/**
     * the object which is marshalled to the output stream
     * @throws Exception 
	 */
	public void setBean() throws Exception;
}

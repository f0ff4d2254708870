package fr.seltatix.lavoisier.interfaces.cache;

import fr.seltatix.lavoisier.interfaces.connector.Connector;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLText;

/**
 * Receives collected XML as events: startDocument, then nested startElement/endElement pairs with
 * text and comments, then endDocument. As a Connector, it also serves the cached data back.
 */
public interface SimpleCache extends Connector
{
    /**
     * Identify caches which do not support XPath to retrieve data stored.
     * Views based on this cache should have passive checks.
     */
    public boolean isXPathSupported();
    
	/**
	 * Set the view identifier to disambiguated multiple cached from multiple
	 * views loaded in the same Servlet context
	 */
	public void setViewId(String viewId);
	
	/**
	 * Prepare structure to collect data coming from data collection
	 * @throws Exception
	 */
	public void startDocument()
	throws Exception;
	
	/**
	 * Publish data 
	 * @throws Exception
	 */
	public void endDocument()
	throws Exception;

	/**
	 * Prepare structure to store specific element of data
	 * @throws Exception
	 */
	public void startElement(XMLElement xmlEvent)
	throws Exception;

	/**
	 * Complete structure with last element collected
	 * @throws Exception
	 */
	public void endElement(XMLElement xmlEvent)
	throws Exception;

	/**
	 * Add some text content to last element opened
	 * @throws Exception
	 */
	public void addText(XMLText xmlText)
	throws Exception;

    /**
     * Add some comment content to last element opened
     * @throws Exception
     */
    public void addComment(XMLComment xmlComment)
    throws Exception;

	/**
	 * No contract is stated here; endDocument is also described as publishing, so implementations
	 * define how the two relate.
	 */
	public void publish() throws Exception;

	/**
	 * Get View last refresh date
	 */
	public long getLastRefreshDate();
}

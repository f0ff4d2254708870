package fr.seltatix.lavoisier.interfaces.cache;

import fr.seltatix.lavoisier.interfaces.event.XMLElement;

/**
 * Adds index and key brackets to the SimpleCache document events; keys are opened and closed
 * between startIndex and endIndex.
 */
public interface IndexedCache extends SimpleCache
{
    /**
     * Retain depth of the index tag in the input XML flow
     */
    public int getIndexDepth();
    
	/**
	 * Open index tag to store data associated to following keys
	 * @throws Exception
	 */
	public void startIndex()
	throws Exception;
	
	/**
	 * Close index tag and publish
	 * @throws Exception
	 */
	public void endIndex()
	throws Exception;
	
	/**
	 * Open the key tag to begin specific data storage context
	 * @throws Exception
	 */
	public void startKey(XMLElement xmlEvent)
	throws Exception;

	/**
	 * Close the key tag to complete specific data storage context
	 * @throws Exception
	 */
	public void endKey(XMLElement xmlEvent)
	throws Exception;
}

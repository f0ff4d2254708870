package fr.seltatix.lavoisier.interfaces.connector;

/**
 * Does not extend Connector. The value is in epoch milliseconds, like System.currentTimeMillis().
 */
public interface LastModifiedConnector {
	
	/**
	 * if the underlying data layer tells you when your stuff was last refreshed return that 
	 * date here. be very sure about the timzone, this is key to this process
	 * @return -1 if no date is known, System.currentTimeMillis() or the actual value if it is. 
	 * @throws Exception
	 */
	public long getLastModified() throws Exception ;

}

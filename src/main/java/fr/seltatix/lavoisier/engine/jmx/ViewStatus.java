package fr.seltatix.lavoisier.engine.jmx;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runtime status of one view, exposed over JMX. The current-build fields are non-null only between
 * start() and end()/end(Exception). The last-build fields keep the outcome of the previous build.
 */
public class ViewStatus
	implements ViewStatusUpdate, ViewStatusMBean
{	
	/**
	 * NOT_BUILT holds until the first build ends or setLastBuildDate() is called with no error
	 * recorded.
	 */
	enum Status { SUCCESSFUL, FAILED, BUILDING, NOT_BUILT }

    /** Java logger. */
    private static Logger s_logger = Logger.getLogger(ViewStatus.class.getName());

	/** Status of this View. */
	private Status m_status = Status.NOT_BUILT;
	
	/** The number of times this view has been read since it is loaded. */
	private Integer m_nbReads = 0;

	/** The number of times this view has been written since it is loaded. */
	private Integer m_nbWrites = 0;

	/** Current build start date. */
	private Date m_currentBuildStartDate = null;

	/** Current build current XML size. */
	private Long m_currentBytesSize = null;

	/** Current build current XML nodes (element, attribute, textnodes). */
	private Long m_currentNodesSize = null;

	/** Last request User. */
	private String m_lastUserId = null;

	/** Ready-to-log last exception thrown. */
	private Exception m_lastException = null;

	/** Last successful build date. */
	private Date m_lastBuildDate = null;

	/** Last failed build date. */
	private Date m_lastErrorDate = null;

	/** Last build execution time. */
	private Long m_lastBuildTime = null;

	/** Last build XML size. */
	private Long m_lastBytesSize = null;

	/** Last build XML nodes (element, attribute, textnodes). */
	private Long m_lastNodesSize = null;

    /**
     * Marks the view as building and resets the current build counters.
     * @param lastUserId the id of the requesting user, or null
     * @param mode whether the build is a read or a write
     */
    void start(String lastUserId, ViewStatusRWMode mode)
    {
    	// update status
		m_status = Status.BUILDING;
		switch(mode)
		{
		case READ :
			// update read count if required
			m_nbReads++;
			break;
		case WRITE :
			// update write count if required
			m_nbWrites++;
			break;
		}
		// A non-null start date is what marks a build as running. ViewStatusFactory tests it to
		// hand out this instance only once.
		m_currentBuildStartDate = new Date();
		// Counters must be set to 0 here: addBytes/addNodes unbox them, so they would throw
		// NullPointerException on the null values left by end().
		m_currentBytesSize = 0L;
		m_currentNodesSize = 0L;
		m_lastUserId = lastUserId;
    }
    
    /////////////////////////////////////////////////////////
    // Update cache statistics
    /////////////////////////////////////////////////////////
    
    @Override
	public void incrementNbWrites()
	{
		// Counts a write without starting a build, unlike start(..., WRITE).
		m_nbWrites++;
	}

    @Override
	public void addBytes(long nb)
	{
    	// Only valid between start() and end(); outside that window the counter is null and
    	// unboxing throws.
    	m_currentBytesSize += nb;
	}

    @Override
	public void addNodes(long nb)
	{
    	m_currentNodesSize += nb;
	}
		
    @Override
    public void end()
    {
    	// update status
		m_status = Status.SUCCESSFUL;
		m_lastException = null;
		m_lastBuildDate = new Date();
		// Clearing the error date on success lets later setLastBuildDate() calls mark the view
		// SUCCESSFUL.
		m_lastErrorDate = null;
		// Requires start() first, otherwise the start date is null. Example: started at 1000 ms,
		// ended at 3500 ms gives 2500.
		m_lastBuildTime = System.currentTimeMillis() - m_currentBuildStartDate.getTime();
		// Clearing the start date frees the view, so the factory returns this instance again.
		m_currentBuildStartDate = null;
		m_lastBytesSize = m_currentBytesSize;
		m_currentBytesSize = null;
		m_lastNodesSize = m_currentNodesSize;
		m_currentNodesSize = null;
   }
    
    @Override
	public void end(Exception e)
	{
    	// update status
		m_status = Status.FAILED;
		// m_lastBuildDate is left untouched, so it still shows the last successful build.
		m_lastException = e;
		m_lastErrorDate = new Date();
		m_lastBuildTime = System.currentTimeMillis() - m_currentBuildStartDate.getTime();
		m_currentBuildStartDate = null;
		m_lastBytesSize = m_currentBytesSize;
		m_currentBytesSize = null;
		m_lastNodesSize = m_currentNodesSize;
		m_currentNodesSize = null;
	}

    /**
     * 
     * @param lastBuildDate
     */
    public void setLastBuildDate(Date lastBuildDate)
    {
    	// The date is always stored, but the status turns SUCCESSFUL only if no failure is
    	// recorded. After end(Exception) it stays FAILED.
    	m_lastBuildDate = lastBuildDate;
    	// set status to SUCCESSFUL if no error
    	if( m_lastException == null && m_lastErrorDate == null )
    	{
    		m_status = Status.SUCCESSFUL;
    	}
    }
    
    /////////////////////////////////////////////////////////
    // implements ViewStatusMBean
    /////////////////////////////////////////////////////////

    /**
     * Returns the current load status of the view.
     */
    @Override
	public String getStatus()
    {
    	return m_status.name();
    }
    
	@Override
	public Integer getNbReads()
	{
		return m_nbReads;
	}
    
	@Override
	public Integer getNbWrites()
	{
		return m_nbWrites;
	}
    
    @Override
	public Date getCurrentBuildStartDate()
    {
    	return m_currentBuildStartDate;
    }
    
    @Override
	public Long getCurrentBytesSize()
    {
    	return m_currentBytesSize;
    }
    
    @Override
	public Long getCurrentNodesSize()
    {
    	return m_currentNodesSize;
    }
    
    @Override
	public String getLastUserId()
    {
    	return m_lastUserId;
    }
    
    @Override
	public Exception getLastException()
    {
    	return m_lastException;
    }
    
    @Override
	public String getLastStackTrace()
    {
    	// Empty string when no exception has been recorded.
    	StringWriter writer = new StringWriter();
    	if (m_lastException != null)
    	{
    		m_lastException.printStackTrace(new PrintWriter(writer));
    	}
    	return writer.toString();
    }
    
    @Override
	public Date getLastBuildDate()
    {
    	return m_lastBuildDate;
    }
    
    @Override
	public Date getLastErrorDate()
    {
    	return m_lastErrorDate;
    }
    
    @Override
	public Long getLastBuildTime()
    {
    	return m_lastBuildTime;
    }
    
    @Override
	public Long getLastBytesSize()
    {
    	return m_lastBytesSize;
    }
    
    @Override
	public Long getLastNodesSize()
    {
    	return m_lastNodesSize;
    }
    
    /////////////////////////////////////////////////////////
    // Log helper
    /////////////////////////////////////////////////////////

    /**
     * Logs the result of the last build of the given view.
     */
    public void log(String viewId)
    {
    	// A failed build is logged at WARNING with its exception and error date, otherwise at FINE
    	// with the build date. The user is appended only when known.
    	StringBuilder builder = new StringBuilder();
		builder.append("view=" + viewId);
		builder.append(", time=" + m_lastBuildTime);
    	if( m_lastUserId != null )
    	{
    		builder.append(", user=" + m_lastUserId);
    		if( m_lastException != null )
    		{
    			builder.append(", date=" + m_lastErrorDate);
    			s_logger.log(Level.WARNING, builder.toString(), m_lastException);
    		}
	    	else
	    	{
	    		builder.append(", date=" + m_lastBuildDate);
	    		s_logger.log(Level.FINE, builder.toString());
	    	}
    	}
    	else
    	{
    		if( m_lastException != null )
    		{
    			builder.append(", date=" + m_lastErrorDate);
    			s_logger.log(Level.WARNING, builder.toString(), m_lastException);
    		}
	    	else
	    	{
	    		builder.append(", date=" + m_lastBuildDate);
	    		s_logger.log(Level.FINE, builder.toString());
	    	}
    	}
    }
}

package fr.seltatix.lavoisier.engine.jmx;

import java.util.Date;

/**
 * JMX view of a build. Current-build getters return null while no build is running.
 */
public interface ViewStatusMBean
{	
    /**
     * Returns the current load status of the view.
     */
    public String getStatus();
    
    /**
     * Incrementing the number of writes of the view.
     */
    public void incrementNbWrites();
    
	public Integer getNbReads();

	public Integer getNbWrites();
    
    public Date getCurrentBuildStartDate();
    
    public Long getCurrentBytesSize();
    
    public Long getCurrentNodesSize();
    
    public String getLastUserId();
    
    public Exception getLastException();
    
    public String getLastStackTrace();
    
    public Date getLastBuildDate();
    
    public Date getLastErrorDate();
    
    public Long getLastBuildTime();
    
    public Long getLastBytesSize();
    
    public Long getLastNodesSize();
}

package fr.seltatix.lavoisier.engine.jmx;

import fr.seltatix.lavoisier.interfaces.authenticator.AuthenticatedUser;
import fr.seltatix.lavoisier.parameter.Request;

public class ViewStatusFactory
{
	/**
	 * Single status shared by all requests for this view.
	 */
	public ViewStatus m_status = new ViewStatus();

    /**
     * 
     * @param request
     * @return the true ViewStatus for the currently building view, or a Dummy instance if another instance is already busy
     */
    public synchronized ViewStatusUpdate getViewStatusUpdate(Request request, ViewStatusRWMode mode)
    {
    	ViewStatusUpdate result;

    	// view is already being built ?
    	if( m_status.getCurrentBuildStartDate() == null )
    	{
	        AuthenticatedUser user = request.getUser();
	        String userId = (user != null ? user.getUserID() : null);
	        m_status.start(userId, mode);
	        result = m_status;
    	}
    	else
    	{
    		result = new ViewStatusDummy();
    	}
    	return result;
    }
}

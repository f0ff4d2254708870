package fr.seltatix.lavoisier.authenticator.CAS;

import fr.seltatix.lavoisier.interfaces.authenticator.AuthenticatorInput;

import java.util.Enumeration;
import java.util.Properties;

import org.glassfish.grizzly.http.server.Request;

public class CASAuthenticatorInput extends AuthenticatorInput {

    static final String CAS_TICKET = "ticket";          // ticket request param
    private String m_ticket;
    private String m_userService;

    /**
     * The ticket to be validated (proves that the user has already been authenticated)
     *
     * @return
     */
    String getTicket() {
        return m_ticket;
    }

    
    /**
     * The service to be called when the user is authenticated
     * 
     * @return the service URL
     */
    String getUserService() {
        return m_userService;
    }

    @Override
    public void setRequest(Request request) {
        Properties query = getQuery(request);
        m_ticket = query.getProperty(CAS_TICKET);
        // user service is built from request
        StringBuilder userService = request.getRequestURL();
        query.remove(CAS_TICKET);
        if ( ! query.isEmpty() ) {
            StringBuilder builder = new StringBuilder();
            Enumeration e = query.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String val = query.getProperty(key);
                builder.append(key + "=" + val + "&");
            }
            builder.deleteCharAt(builder.length() - 1); //Delete the last '&' char
            userService.append('?').append(builder);
        }
        m_userService = userService.toString();
    }
}

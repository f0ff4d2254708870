package fr.seltatix.lavoisier.authenticator.CAS;

import fr.seltatix.lavoisier.authenticator.action.RedirectAction;
import fr.seltatix.lavoisier.interfaces.authenticator.Action;
import fr.seltatix.lavoisier.interfaces.authenticator.Authenticator;
import fr.seltatix.lavoisier.interfaces.authenticator.SessionLogout;
import fr.seltatix.lavoisier.interfaces.authenticator.SessionStorable;
import fr.seltatix.lavoisier.interfaces.authenticator.impl.DefaultAuthenticatedUser;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.IOException;
import java.security.Principal;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;

import org.glassfish.grizzly.http.Cookie;
import org.glassfish.grizzly.http.server.Response;
import org.jasig.cas.client.validation.Assertion;
import org.jasig.cas.client.validation.Cas20ServiceTicketValidator;
import org.jasig.cas.client.validation.TicketValidationException;

/**
 * This authenticator returns principal as obtained from the CAS server
 */
public class CASAuthenticator extends Authenticator<CASResponsibilityHandler, CASAuthenticatorInput, DefaultAuthenticatedUser>
        implements SessionStorable, SessionLogout {

    // parameters
    static final Parameter<String> P_SERVER = Parameter.string("server", "The URL of the CAS server");
    // configuration of the view
    private String m_casServer;

    static private Logger s_logger = Logger.getLogger(CASAuthenticator.class.getName());

    public CASAuthenticator() {
        super(CASResponsibilityHandler.class, CASAuthenticatorInput.class, DefaultAuthenticatedUser.class);
    }

    @Override
    public String getDescription() {
        return "This adaptor authenticates user with CAS (Central Authentication Service)";
    }

    @Override
    public Parameter[] getUsage() {
        return new Parameter[] {P_SERVER};
    }

    @Override
    public void init(String viewId, Configuration configuration) throws Exception {
        m_casServer = P_SERVER.getValue(configuration);
    }

    /**
     * Check if if this is the first time that the page is invoked, in which case
     * the user has to be re-directed on the CAS identification page
     *
     * @param input the user request, e.g. user login/password
     * @return the CAS login and service URL
     */
    @Override
    public Action getPreAction(CASAuthenticatorInput input) {
        String ticket = input.getTicket();
        String userService = input.getUserService();

        if ( ticket == null ) {  // the User has not yet been authenticated
            return getRedirectAction(userService);
        }
        return null;
    }

    /**
     * Get the principal if the user has been authenticated the CAS server returns
     * a ticket (see {@link #getPreAction}); this ticket needs to be validated
     * and the principal is returned.
     *
     * @param input the user request, e.g. user ticket
     * @return the CAS principal
     * @throws LoginException
     */
    @Override
    public Principal getPrincipal(CASAuthenticatorInput input) throws LoginException {
        String ticket = input.getTicket();
        String userService = input.getUserService();
        s_logger.log(Level.FINE, "Validating ticket for service " + userService);
        Cas20ServiceTicketValidator validator = new Cas20ServiceTicketValidator(m_casServer);
        try {
            Assertion assertion = validator.validate(ticket, userService);
            return assertion.getPrincipal();
        } catch (TicketValidationException e) {
            return getRedirectAction(userService);
        } catch (RuntimeException e) {
            return getRedirectAction(userService);
        }
    }

    /**
     * This action defines how to redirect the user to the CAS login page
     *
     * @param userService the service to be called after successful login
     * @return the redirection
     */
    private RedirectAction getRedirectAction(String userService) {
        return new RedirectAction(m_casServer + "/login?service=" + userService);
    }

    @Override
    public void logout(Response response) throws IOException {
        // remove the cookie JSESSIONID from client
        Cookie cookie = new Cookie("JSESSIONID", "");
        cookie.setPath("/");
        cookie.setMaxAge(0);	// Server will ask client to delete the cookie by setting its age to 0
        response.addCookie(cookie);
        // inform the CAS server that some other applications (if any) needs to be clean also
        response.getWriter().write("<html><body>"
                + "Click here if you also want to logout from <a href='" + m_casServer + "/logout'>CAS</a> (this will log you out of all applications using CAS)"
                + "</body></html>");
    }
    
}

package fr.seltatix.lavoisier.interfaces.authenticator;

import fr.seltatix.lavoisier.interfaces.Adaptor;

import java.security.Principal;

import javax.security.auth.login.LoginException;

/**
 * An adaptor that authenticates the user of an HTTP request.
 * <br> Its responsibility handler tells cheaply whether a request is for it; its input reads the
 * request; a pre-action (a redirection, a login form) may be answered before the principal is
 * read from the input.
 */
public abstract class Authenticator<RH extends ResponsibilityHandler, AI extends AuthenticatorInput, AU extends AuthenticatedUser>
implements Adaptor
{
    private RH m_responsibilityHandler;
    private Class<AI> m_inputClass;
    private Class<AU> m_userClass;

    protected Authenticator(Class<RH> responsibilityHandlerClass, Class<AI> inputClass, Class<AU> userClass)
    {
        m_responsibilityHandler = newInstance(responsibilityHandlerClass);
        m_inputClass = inputClass;
        m_userClass = userClass;
    }

    public RH getResponsibilityHandler()
    {
        return m_responsibilityHandler;
    }

    /**
     * Returns a new input, to be given one request.
     */
    public AI getAuthenticatorInput()
    {
        return newInstance(m_inputClass);
    }

    /**
     * Returns the action to answer before authenticating, or null.
     */
    public abstract Action getPreAction(AI input) throws LoginException;

    /**
     * Returns the authenticated principal (never null); a principal that is also an Action is
     * answered instead of the view.
     */
    public abstract Principal getPrincipal(AI input) throws LoginException;

    @SuppressWarnings("unchecked")
    public AU getAuthenticatedUser(Principal principal)
    {
        AU user = newInstance(m_userClass);
        user.setPrincipal(principal);
        return user;
    }

    private static <T> T newInstance(Class<T> clazz)
    {
        try
        {
            return clazz.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("Failed to instantiate " + clazz.getName(), e);
        }
    }
}

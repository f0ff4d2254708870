package fr.seltatix.lavoisier.interfaces.authenticator.exception;

import javax.security.auth.login.LoginException;

/**
 * The client must be redirected to complete the authentication.
 */
public class RedirectLoginException extends LoginException
{
    private String m_redirect;

    public RedirectLoginException(String message, String redirect)
    {
        super(message);
        m_redirect = redirect;
    }

    public String getRedirect()
    {
        return m_redirect;
    }
}

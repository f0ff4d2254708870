/*
 * Marks a login attempt with no credentials; the message is always "No credentials given".
 */
package fr.seltatix.lavoisier.interfaces.authenticator.exception;

import javax.security.auth.login.LoginException;

/**
 * No credentials were given yet.
 */
public class EmptyLoginException extends LoginException
{
    public EmptyLoginException()
    {
        super("No credentials given");
    }
}

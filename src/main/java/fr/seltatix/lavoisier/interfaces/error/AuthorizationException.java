/*
 * Reports an authorization failure as a LavoisierException; its three constructors pass a message,
 * a cause or both upward unchanged.
 */
package fr.seltatix.lavoisier.interfaces.error;

public class AuthorizationException extends LavoisierException
{
    public AuthorizationException(String message)
    {
        super(message);
    }

    public AuthorizationException(Throwable th)
    {
        super(th);
    }

    public AuthorizationException(String message, Throwable th)
    {
        super(message, th);
    }
}

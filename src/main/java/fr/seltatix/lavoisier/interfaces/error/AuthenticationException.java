/*
 * Reports an authentication failure as a LavoisierException; its three constructors pass a
 * message, a cause or both upward unchanged.
 */
package fr.seltatix.lavoisier.interfaces.error;

public class AuthenticationException extends LavoisierException
{
    public AuthenticationException(String message)
    {
        super(message);
    }

    public AuthenticationException(Throwable th)
    {
        super(th);
    }

    public AuthenticationException(String message, Throwable th)
    {
        super(message, th);
    }
}

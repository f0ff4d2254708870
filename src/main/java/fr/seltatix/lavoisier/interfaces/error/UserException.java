/*
 * Reports a user error as a LavoisierException; its three constructors pass a message, a cause or
 * both upward unchanged.
 */
package fr.seltatix.lavoisier.interfaces.error;

public class UserException extends LavoisierException
{
    public UserException(String message)
    {
        super(message);
    }

    public UserException(Throwable th)
    {
        super(th);
    }

    public UserException(String message, Throwable th)
    {
        super(message, th);
    }
}

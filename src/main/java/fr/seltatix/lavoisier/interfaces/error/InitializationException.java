/*
 * Failure raised during initialization, built from a message, a cause or both, each passed
 * unchanged to LavoisierException.
 */
package fr.seltatix.lavoisier.interfaces.error;

public class InitializationException extends LavoisierException
{
    public InitializationException(String message)
    {
        super(message);
    }

    public InitializationException(Throwable th)
    {
        super(th);
    }

    public InitializationException(String message, Throwable th)
    {
        super(message, th);
    }
}

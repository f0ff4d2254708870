/*
 * Reports a failure during execution as a LavoisierException; its three constructors pass a
 * message, a cause or both upward.
 */
package fr.seltatix.lavoisier.interfaces.error;

public class ExecutionException extends LavoisierException
{
    public ExecutionException(String message)
    {
        super(message);
    }

    public ExecutionException(Throwable th)
    {
        super(th);
    }

    public ExecutionException(String message, Throwable th)
    {
        super(message, th);
    }
}

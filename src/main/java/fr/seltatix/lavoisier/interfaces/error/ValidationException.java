/*
 * A validation failure is an ExecutionException, so code catching ExecutionException catches it
 * too; constructors pass message and cause upward.
 */
package fr.seltatix.lavoisier.interfaces.error;

public class ValidationException extends ExecutionException
{
    public ValidationException(String message)
    {
        super(message);
    }

    public ValidationException(Throwable th)
    {
        super(th);
    }

    public ValidationException(String message, Throwable th)
    {
        super(message, th);
    }
}

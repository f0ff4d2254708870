/*
 * A conversion failure is an ExecutionException, so code catching ExecutionException catches it
 * too; constructors pass message and cause upward.
 */
package fr.seltatix.lavoisier.interfaces.error;

public class ConversionException extends ExecutionException
{
    public ConversionException(String message)
    {
        super(message);
    }

    public ConversionException(Throwable th)
    {
        super(th);
    }

    public ConversionException(String message, Throwable th)
    {
        super(message, th);
    }
}

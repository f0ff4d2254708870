/*
 * Timeout failure that can report a nested timeout, or pass on a deeper adaptor or conversion
 * error, through getOrThrowCause.
 */
package fr.seltatix.lavoisier.interfaces.error;

public class TimeoutException extends ExecutionException
{
    public TimeoutException getOrThrowCause()
    throws AdaptorException, ConversionException
    {
        try
        {
            // Rethrowing sorts the cause: adaptor and conversion errors propagate, and a nested
            // TimeoutException is returned. Any other cause returns this; a missing cause also
            // returns this, because throwing null raises NullPointerException.
            throw super.getCause();
        }
        catch (AdaptorException ex)
        {
            throw ex;
        }
        catch(ConversionException ex)
        {
            throw ex;
        }
        catch(TimeoutException ex)
        {
            return ex;
        }
        catch(Throwable ex)
        {
            return this;
        }
    }

    public TimeoutException(String message)
    {
        super(message);
    }
}

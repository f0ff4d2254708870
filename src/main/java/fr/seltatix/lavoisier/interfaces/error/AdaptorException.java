/*
 * Adaptor failure whose message embeds the string form of its cause, with getOrThrowCause sorting
 * that cause by type.
 */
package fr.seltatix.lavoisier.interfaces.error;

public class AdaptorException extends ExecutionException
{
    public AdaptorException getOrThrowCause()
    throws ConversionException, ValidationException
    {
        try
        {
            // The cause is rethrown so that the catch clauses can sort it. A nested
            // AdaptorException is returned, and conversion or validation failures propagate. Any
            // other cause returns this; a null cause counts here because throwing null raises
            // NullPointerException.
            throw super.getCause();
        }
        catch (AdaptorException ex)
        {
            return ex;
        }
        catch(ConversionException ex)
        {
            throw ex;
        }
        catch(ValidationException ex)
        {
            throw ex;
        }
        catch(Throwable ex)
        {
            return this;
        }
    }

    public AdaptorException(Throwable th)
    {
        super("Adaptor raised exception -- " + th , th);
    }
}

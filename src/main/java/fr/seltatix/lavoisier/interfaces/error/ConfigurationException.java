/*
 * Reports a configuration error as a LavoisierException; its three constructors pass a message, a
 * cause or both upward unchanged.
 */
package fr.seltatix.lavoisier.interfaces.error;

public class ConfigurationException extends LavoisierException
{
    public ConfigurationException(String message)
    {
        super(message);
    }

    public ConfigurationException(Throwable th)
    {
        super(th);
    }

    public ConfigurationException(String message, Throwable th)
    {
        super(message, th);
    }
}

/*
 * Stand-in for the remctl Java client library (org.eyrie.remctl), which no package registry
 * serves: only the members that RemctlConnector calls.
 */
package org.eyrie.remctl.core;

/**
 * A failure reported by the remctl server, or met while talking to it.
 */
public class RemctlException extends RuntimeException
{
    public RemctlException(String message)
    {
        super(message);
    }

    public RemctlException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

/*
 * Stand-in for the remctl Java client library (org.eyrie.remctl), which no package registry
 * serves: only the members that RemctlConnector calls.
 */
package org.eyrie.remctl.client;

/**
 * The output of one remote command.
 */
public class RemctlResponse
{
    private final String m_stdOut;

    RemctlResponse(String stdOut)
    {
        m_stdOut = stdOut;
    }

    public String getStdOut()
    {
        return m_stdOut;
    }
}

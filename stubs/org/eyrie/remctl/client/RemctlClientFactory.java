/*
 * Stand-in for the remctl Java client library (org.eyrie.remctl), which no package registry
 * serves: only the members that RemctlConnector calls.
 */
package org.eyrie.remctl.client;

public class RemctlClientFactory
{
    public RemctlClient createClient(Config config)
    {
        return new RemctlClient(config);
    }
}

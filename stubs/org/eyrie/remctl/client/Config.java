/*
 * Stand-in for the remctl Java client library (org.eyrie.remctl), which no package registry
 * serves: only the members that RemctlConnector calls.
 */
package org.eyrie.remctl.client;

import javax.security.auth.login.LoginContext;

/**
 * The server that the client connects to.
 */
public class Config
{
    final String hostname;
    final int port;

    private Config(String hostname, int port)
    {
        this.hostname = hostname;
        this.port = port;
    }

    public static class Builder
    {
        private String hostname;
        private int port;

        public Builder withHostname(String hostname)
        {
            this.hostname = hostname;
            return this;
        }

        public Builder withPort(int port)
        {
            this.port = port;
            return this;
        }

        /**
         * The real client authenticates with this Kerberos login; the stand-in does not log in.
         */
        public Builder withLoginContext(LoginContext loginContext)
        {
            return this;
        }

        public Config build()
        {
            if (hostname == null || port <= 0)
            {
                throw new IllegalArgumentException("A remctl server needs a host name and a port");
            }
            return new Config(hostname, port);
        }
    }
}

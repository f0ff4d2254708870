package fr.seltatix.lavoisier.interfaces.connector;

import fr.seltatix.lavoisier.interfaces.Adaptor;

/**
 * Extends Adaptor directly, so adaptors that are not connectors can implement it too.
 */
public interface ShutdownConnector extends Adaptor
{
    /**
     * Managed connector might need to shutdown when caches will be destroyed
     * (for example when the application is stopped by the Servlet container)
     * @throws Exception
     */
    public void shutdown() throws Exception;
}

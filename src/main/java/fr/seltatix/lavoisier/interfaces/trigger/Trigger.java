package fr.seltatix.lavoisier.interfaces.trigger;

import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

/**
 * An adaptor that decides when the cache of a view is refreshed.
 */
public interface Trigger extends Adaptor
{
    /**
     * Starts watching, and asks the cache builder to refresh when the trigger fires.
     */
    public void start(CacheBuilder cache) throws ConfigurationException;

    public void stop();
}

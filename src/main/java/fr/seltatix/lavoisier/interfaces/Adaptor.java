package fr.seltatix.lavoisier.interfaces;

import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

/**
 * The unit a view is made of: a connector, serializer, processor, cache, renderer, trigger or
 * authenticator, named in the configuration by its class name.
 */
public interface Adaptor
{
    /**
     * A short description of what the adaptor does.
     */
    public String getDescription();

    /**
     * The parameters the adaptor accepts, or null when it accepts none.
     */
    public Parameter[] getUsage();

    /**
     * Configures the adaptor for the given view (null outside of a view).
     */
    public void init(String viewId, Configuration configuration) throws Exception;
}

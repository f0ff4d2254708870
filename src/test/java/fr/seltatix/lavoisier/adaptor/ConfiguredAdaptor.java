package fr.seltatix.lavoisier.adaptor;

import fr.seltatix.lavoisier.interfaces.Adaptor;

import java.util.Properties;

/**
 * A test adaptor that gives the parameter values it is to be configured with.
 */
public interface ConfiguredAdaptor extends Adaptor
{
    /**
     * The parameter values by name, or null when there are none.
     */
    public Properties getConfigProperties();
}

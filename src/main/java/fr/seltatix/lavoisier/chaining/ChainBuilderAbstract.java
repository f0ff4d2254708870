/*
 * Factory order is chain order: the factory at index 0 supplies the connector, and the others are
 * appended in the order they were added. Each factory is given the builder's view id when it is
 * stored.
 */
package fr.seltatix.lavoisier.chaining;

import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the adaptor factories of a view, the connector's first, and builds a new chain of new
 * adaptors from them on each call.
 */
public abstract class ChainBuilderAbstract
{
    private String m_viewId;
    private List<AdaptorFactory> m_factories;

    public ChainBuilderAbstract(String viewId, Class<? extends Adaptor> connectorClass, ParameterValue[] parameters)
    throws ConfigurationException
    {
        m_viewId = viewId;
        m_factories = new ArrayList<AdaptorFactory>();
        // The connector factory is added first so that it sits at index 0, which
        // createAdaptorsChain relies on.
        addAdaptor(connectorClass, parameters);
    }

    protected void addAdaptor(Class<? extends Adaptor> adaptorClass, ParameterValue[] parameters)
    throws ConfigurationException
    {
        addAdaptorFactory(new AdaptorFactory(adaptorClass, parameters));
    }

    protected void addAdaptorFactory(AdaptorFactory factory)
    {
        // The view id is set here so that factories passed in directly by subclasses also pass
        // this view to their adaptors' init.
        factory.setViewId(m_viewId);
        m_factories.add(factory);
    }

    public Chain createAdaptorsChain()
    throws ConfigurationException, InitializationException
    {
        Chain chain = new Chain(m_viewId, m_factories.get(0).createAdaptor());
        // subList(1, size) skips the connector. A factory that fails throws before any chain is
        // returned.
        for (AdaptorFactory factory : m_factories.subList(1, m_factories.size()))
        {
            chain.addAdaptor(factory.createAdaptor());
        }
        return chain;
    }
}

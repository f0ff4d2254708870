/*
 * Builds a replacement chain of adaptors when a connector fails and the view's fallback
 * configuration accepts the failure; otherwise it rethrows the exception unchanged.
 * createChain_or_rethrow checks the configured exception entries in order, and the first entry
 * that matches wins. An entry matches when its class is a supertype of the cause and its optional
 * message predicate holds. The chain it returns starts with a FallbackConnector built from the
 * cause. When the fallback has an eval expression, the chain also gets a ReplaceProcessor whose
 * "nodes" parameter is that expression. The view configuration given at construction is read again
 * on every call.
 */
package fr.seltatix.lavoisier.engine.factory;

import fr.seltatix.lavoisier.adaptor.FallbackConnector;
import fr.seltatix.lavoisier.configuration.adaptor._Processor;
import fr.seltatix.lavoisier.configuration.fallback._Exception;
import fr.seltatix.lavoisier.configuration.parameter._Parameter;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.ChainOfAdaptors;
import fr.seltatix.lavoisier.interfaces.connector.Connector;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.LavoisierException;
import fr.seltatix.lavoisier.xpath.EvalXPathContext;
import fr.seltatix.lavoisier.xpath.absolute.XPathAbsolutePlanFactory;

import java.util.ArrayList;

public class FallbackChainFactory<E extends LavoisierException>
{
    private _View m_config;

    public FallbackChainFactory(_View config)
    {
        m_config = config;
    }

    @SuppressWarnings("unchecked")
    public ChainOfAdaptors createChain_or_rethrow(EvalXPathContext evalContext,
                                                  E e)
            throws E, InitializationException, ConfigurationException
    {
        // create the chain only when a fallback configuration is found
        // and if exception thrown by the connector matches the configuration
        if (m_config.connector.fallback != null) {
            // The wrapped cause is matched when one exists, so a connector exception wrapping an
            // IOException matches an entry of type java.io.IOException; without a cause, e itself
            // is matched.
            Throwable cause = e.getCause() != null? e.getCause(): e;

            for (_Exception exception: m_config.connector.fallback.exception) {
                Class<Throwable> clazz;
                try {
                    // An unknown class name fails the whole call with a ConfigurationException
                    // instead of skipping that entry and trying the next.
                    clazz = (Class<Throwable>)Class.forName(exception.type);
                } catch (ClassNotFoundException classNotFound) {
                    throw new ConfigurationException(classNotFound);
                }
                String predicate = exception.getPredicateOnMessage();

                // The type test uses the cause, while the XPath predicate is evaluated against the
                // message of e itself.
                if (clazz.isAssignableFrom(cause.getClass()) &&
                    (predicate == null || evalContext.createDom4jXPath(predicate).booleanValueOf(e.getMessage()))) {
                    // instantiate fallback connector
                    Connector fbConnector = new FallbackConnector(evalContext, cause);

                    ChainOfAdaptors chain =
                        new ChainOfAdaptors(m_config.name, fbConnector, evalContext, null);

                    if (m_config.connector.fallback.getEval() != null) {
                        _Parameter nodesParam = new _Parameter();
                        nodesParam.name = "nodes";
                        nodesParam._setValue(m_config.connector.fallback.getEval());

                        _Processor fbProcessor = new _Processor();
                        fbProcessor.type = "fr.seltatix.lavoisier.processor.main.ReplaceProcessor";
                        fbProcessor.match = "/*[*]";
                        try {
                            // The match string is compiled into an absolute XPath plan here; any
                            // failure is reported as a configuration error.
                            fbProcessor.XPath = XPathAbsolutePlanFactory.create(fbProcessor.match);
                        } catch (Exception ex) {
                            throw new ConfigurationException(ex);
                        }
                        fbProcessor.parameter = new ArrayList<_Parameter>();
                        fbProcessor.parameter.add(nodesParam);
                        chain.addProcessor(fbProcessor);
                    }
                    return chain;
                }
            }
        }
        // Reached when no fallback is configured or no entry matches; e is rethrown as it was
        // received, not its cause.
        throw e;
    }
}

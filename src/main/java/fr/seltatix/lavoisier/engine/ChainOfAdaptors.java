package fr.seltatix.lavoisier.engine;

import fr.seltatix.lavoisier.adaptor.NopRenderer;
import fr.seltatix.lavoisier.chaining.AdaptorConfigurator;
import fr.seltatix.lavoisier.chaining.AdaptorFactory;
import fr.seltatix.lavoisier.chaining.Chain;
import fr.seltatix.lavoisier.chaining.link.processor.TemplateLink;
import fr.seltatix.lavoisier.configuration.adaptor._AbstractAdaptor;
import fr.seltatix.lavoisier.configuration.adaptor._Cache;
import fr.seltatix.lavoisier.configuration.adaptor._Processor;
import fr.seltatix.lavoisier.configuration.adaptor._Renderer;
import fr.seltatix.lavoisier.configuration.adaptor._Serializer;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.factory.ParameterValueFactory;
import fr.seltatix.lavoisier.engine.jmx.ViewStatusAdaptorFactory;
import fr.seltatix.lavoisier.engine.jmx.ViewStatusUpdate;
import fr.seltatix.lavoisier.engine.rendering.RenderingAdaptorFactory;
import fr.seltatix.lavoisier.helpers.AdaptorClassLoader;
import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.cache.SimpleCache;
import fr.seltatix.lavoisier.interfaces.connector.Connector;
import fr.seltatix.lavoisier.interfaces.error.AdaptorException;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.processor.Processor;
import fr.seltatix.lavoisier.interfaces.processor.ProcessorAbstract;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;
import fr.seltatix.lavoisier.interfaces.serializer.Serializer;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;
import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.template.plan.input._E;
import fr.seltatix.lavoisier.xpath.EvalXPathContext;
import fr.seltatix.lavoisier.xpath.ProcessorXPathContext;

/**
 * The chain of a view, built from its configuration: each adaptor is created from its type,
 * configured with its parameters evaluated in the view's context, and linked after the others.
 * The status adaptor, when a status is given, comes after the view's own adaptors: before its
 * post-processors, its renderer, its cache or its XML output.
 */
public class ChainOfAdaptors extends Chain
{
    private String m_viewId;
    private EvalXPathContext m_context;
    private ViewStatusUpdate m_status;

    /**
     * @param connector a configured connector
     * @param status the status that the data going through is counted into, or null
     */
    public ChainOfAdaptors(String viewId, Connector connector, EvalXPathContext context, ViewStatusUpdate status)
    throws ConfigurationException
    {
        super(viewId, connector);
        m_viewId = viewId;
        m_context = context;
        m_status = status;
    }

    /**
     * A new adaptor of the class that the key names (a key of META-INF/adaptors.properties, or a
     * class name), which must be of the given type.
     */
    public static <T extends Adaptor> T newInstance(String key, Class<T> type)
    throws ConfigurationException
    {
        try
        {
            return type.cast(AdaptorClassLoader.adaptors.getVerifiedClass(key, type).getDeclaredConstructor().newInstance());
        }
        catch (ConfigurationException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new ConfigurationException("Failed to instantiate adaptor: " + key, e);
        }
    }

    /**
     * A new adaptor of the configured type, initialized with the configured parameters evaluated
     * in the context.
     */
    public static <T extends Adaptor> T newConfiguredInstance(_AbstractAdaptor<?> config, Class<T> type, String viewId,
                                                              EvalXPathContext context)
    throws ConfigurationException
    {
        AdaptorFactory factory = new AdaptorFactory(AdaptorClassLoader.adaptors.getVerifiedClass(config.type, type),
                new ParameterValueFactory(context).createParameterValues(config.parameter));
        factory.setViewId(viewId);
        return type.cast(factory.createAdaptor());
    }

    public void addSerializer(_Serializer serializerCfg)
    throws ConfigurationException, InitializationException
    {
        addAdaptor(newConfiguredInstance(serializerCfg, Serializer.class, m_viewId, m_context));
    }

    /**
     * A processor is left out when its disabled expression is true.
     */
    public void addProcessor(_Processor processorCfg)
    throws ConfigurationException, InitializationException
    {
        addProcessor(processorCfg, new ParameterValueFactory(m_context).createParameterValues(processorCfg.parameter));
    }

    /**
     * Same as addProcessor, except that a processor whose parameters can not be evaluated (for
     * example with an argument that the request does not hold) is left out.
     */
    public void addProcessorOptional(_Processor processorCfg)
    throws ConfigurationException, InitializationException
    {
        addStatus();
        ParameterValue[] parameters = new ParameterValueFactory(m_context, true).createParameterValues(processorCfg.parameter);
        if (parameters != null)
            addProcessor(processorCfg, parameters);
    }

    /**
     * Adds the template rules of a plan compiled with the configuration, bound to the view's
     * namespaces and functions; a post-processor's template comes after the status adaptor.
     */
    public void addTemplate(_E plan, boolean postProcessor)
    throws ConfigurationException, InitializationException
    {
        if (postProcessor)
            addStatus();
        addLink(new TemplateLink(plan.clone(m_context, m_context, new DynamicVariableContext())));
    }

    public void addCache(_Cache cacheCfg)
    throws ConfigurationException, InitializationException
    {
        addStatus();
        addAdaptor(newConfiguredInstance(cacheCfg, SimpleCache.class, m_viewId, m_context));
    }

    /**
     * Adds the pre-rendering stage, then a new renderer of the class of the given one, configured
     * as the view configures it.
     */
    public void addRenderer(Renderer renderer, _View config)
    throws ConfigurationException, InitializationException
    {
        addStatus();
        addAdaptor(new RenderingAdaptorFactory(config, renderer.getExpectedRoot()).createAdaptor());
        if (renderer instanceof NopRenderer)
        {
            addAdaptor(new NopRenderer(renderer.getMimeType()));
            return;
        }
        _Renderer rendererCfg = config.getRenderer(renderer.getClass());
        AdaptorFactory factory = new AdaptorFactory(renderer.getClass(),
                (rendererCfg != null) ? new ParameterValueFactory(m_context).createParameterValues(rendererCfg.parameter) : null);
        factory.setViewId(m_viewId);
        addAdaptor(factory.createAdaptor());
    }

    @Override
    public void writeToContentHandler(XMLEventHandler out)
    throws InitializationException, AdaptorException, ConversionException, ValidationException
    {
        try
        {
            addStatus();
        }
        catch (ConfigurationException e)
        {
            throw new InitializationException(e);
        }
        super.writeToContentHandler(out);
    }

    /**
     * The processor gets its context from the view's before it is initialized, and its match
     * (with the plan compiled with the configuration) after.
     */
    private void addProcessor(_Processor processorCfg, ParameterValue[] parameters)
    throws ConfigurationException, InitializationException
    {
        if (processorCfg.getDisabled() != null && m_context.isTrue(processorCfg.getDisabled()))
            return;
        Processor processor = newInstance(processorCfg.type, Processor.class);
        ProcessorXPathContext context = new ProcessorXPathContext(m_context);
        if (processor instanceof ProcessorAbstract)
            ((ProcessorAbstract) processor).setXPathContext(context);
        new AdaptorConfigurator<Processor>().getConfiguredAdaptor(m_viewId, processor, parameters);
        if (processor instanceof ProcessorAbstract)
            ((ProcessorAbstract) processor).setMatch(processorCfg.match, processorCfg.XPath);
        addAdaptor(processor);
    }

    private void addStatus()
    throws ConfigurationException, InitializationException
    {
        if (m_status != null)
        {
            addAdaptor(new ViewStatusAdaptorFactory(m_status).createAdaptor());
            m_status = null;
        }
    }
}

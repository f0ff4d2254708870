package fr.seltatix.lavoisier.chaining;

import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;

/**
 * Creates a new configured adaptor of one class for each chain. Subclasses that prepare their
 * adaptors themselves override createAdaptor.
 */
public class AdaptorFactory
{
    private Class<? extends Adaptor> m_class;
    private ParameterValue[] m_parameters;
    private String m_viewId;

    /**
     * The prototype gives only its class; it is not itself handed out.
     */
    public AdaptorFactory(Adaptor prototype, ParameterValue[] parameters)
    throws ConfigurationException
    {
        this(prototype.getClass(), parameters);
    }

    public AdaptorFactory(Class<? extends Adaptor> clazz, ParameterValue[] parameters)
    throws ConfigurationException
    {
        m_class = clazz;
        m_parameters = parameters;
        m_viewId = null;
    }

    /**
     * The view given to the init of the adaptors (null outside of a view).
     */
    public void setViewId(String viewId)
    {
        m_viewId = viewId;
    }

    public Adaptor createAdaptor()
    throws ConfigurationException
    {
        Adaptor adaptor;
        try
        {
            adaptor = m_class.getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new ConfigurationException("Failed to instantiate adaptor " + m_class.getName(), e);
        }
        try
        {
            return new AdaptorConfigurator<Adaptor>().getConfiguredAdaptor(m_viewId, adaptor, m_parameters);
        }
        catch (InitializationException e)
        {
            throw new ConfigurationException(e.getMessage(), e.getCause());
        }
    }
}

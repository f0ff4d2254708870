package fr.seltatix.lavoisier.chaining;

import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;

/**
 * Initializes an adaptor with parameter values.
 */
public class AdaptorConfigurator<T extends Adaptor>
{
    /**
     * Calls init on the adaptor and returns it. A configuration error of the adaptor is thrown as
     * it is; any other failure becomes an InitializationException.
     *
     * @param viewId the view of the adaptor, or null outside of a view
     * @param parameters the parameter values, or null when none is given
     */
    public T getConfiguredAdaptor(String viewId, T adaptor, ParameterValue[] parameters)
    throws InitializationException, ConfigurationException
    {
        try
        {
            adaptor.init(viewId, new ConfigurationImpl(parameters));
        }
        catch (ConfigurationException e)
        {
            throw e;
        }
        catch (InitializationException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new InitializationException("Failed to initialize adaptor " + adaptor.getClass().getName(), e);
        }
        return adaptor;
    }
}

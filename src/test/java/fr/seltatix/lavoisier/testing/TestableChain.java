package fr.seltatix.lavoisier.testing;

import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.chaining.AdaptorFactory;
import fr.seltatix.lavoisier.chaining.ChainBuilderAbstract;
import fr.seltatix.lavoisier.chaining.SimpleResult;
import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Builds chains of test adaptors, given as templates with their parameter values.
 */
public class TestableChain extends ChainBuilderAbstract
{
    public TestableChain(String viewId, Adaptor connector, ParameterValue[] parameters) throws Exception
    {
        super(viewId, connector.getClass(), parameters);
    }

    public void addAdaptorTemplate(Adaptor adaptor, ParameterValue[] parameters) throws Exception
    {
        addAdaptorFactory(new AdaptorFactory(adaptor, parameters));
    }

    public void writeToOutputStream(OutputStream out) throws Exception
    {
        createAdaptorsChain().writeToOutputStream(new SimpleResult(out));
    }

    /**
     * The parameter values of a configured adaptor; none for other adaptors.
     */
    public static ParameterValue[] getConfig(Adaptor adaptor)
    {
        List<ParameterValue> values = new ArrayList<ParameterValue>();
        Properties properties = (adaptor instanceof ConfiguredAdaptor) ? ((ConfiguredAdaptor) adaptor).getConfigProperties() : null;
        if (properties != null)
        {
            for (String name : properties.stringPropertyNames())
            {
                values.add(new ParameterValue(name, properties.getProperty(name)));
            }
        }
        return values.toArray(new ParameterValue[values.size()]);
    }
}

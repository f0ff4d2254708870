package fr.seltatix.lavoisier.adaptor.a_generate;

import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.interfaces.connector.Connector;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.util.Properties;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Base of the connectors of the test document: a root element named after P_B, with id b and
 * value "a{a}_b{b}", holding nbItems "c" elements; the second one holds a comment, the third one a
 * text. With a=1 and b=2: &lt;b id="2" value="a1_b2">&lt;c id="1" value="a1_b2_c1"/>...&lt;/b>.
 */
@XmlTransient
public abstract class GenerateAbstractConnector implements Connector, ConfiguredAdaptor
{
    protected static final Parameter<Integer> P_A = Parameter.integer("a", "The number of the value prefix");
    protected static final Parameter<Integer> P_B = Parameter.integer("b", "The identifier of the root element");

    protected int a;
    protected int b;
    protected int nbItems;

    public String getDescription()
    {
        return "This adaptor generates the document of the chaining tests";
    }

    public Parameter[] getUsage()
    {
        return new Parameter[] {P_A, P_B};
    }

    public void init(String viewId, Configuration configuration) throws Exception
    {
        a = P_A.getValue(configuration);
        b = P_B.getValue(configuration);
        nbItems = 4;
    }

    public Properties getConfigProperties()
    {
        Properties properties = new Properties();
        properties.setProperty(P_A.getId(), "1");
        properties.setProperty(P_B.getId(), "2");
        return properties;
    }

    protected String getValue()
    {
        return P_A.getId() + a + "_" + P_B.getId() + b;
    }

    protected String getValue(int c)
    {
        return getValue() + "_c" + c;
    }
}

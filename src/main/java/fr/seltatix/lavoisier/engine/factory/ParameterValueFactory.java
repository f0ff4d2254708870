/*
 * Builds the ordered array of ParameterValue objects for a list of _Parameter configurations. Each
 * parameter is first turned into a Source by createSource, using a SourceFactory bound to the
 * XPath context. That source is then asked for the value under the parameter's name. An eval
 * expression takes precedence over the declared type; otherwise the scalar, list and map types
 * build sources from the parameter value and its entries. The optional flag decides whether a
 * failing parameter makes the whole call return null or propagates the exception.
 */
package fr.seltatix.lavoisier.engine.factory;

import fr.seltatix.lavoisier.configuration.parameter._Entry;
import fr.seltatix.lavoisier.configuration.parameter._Parameter;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.parameter.Source;
import fr.seltatix.lavoisier.parameter.source.ListSource;
import fr.seltatix.lavoisier.parameter.source.MapSource;
import fr.seltatix.lavoisier.parameter.source.SourceFactory;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;
import fr.seltatix.lavoisier.xpath.XPathContext;

import java.util.List;

public class ParameterValueFactory {
    /**
     * Bound to the constructor's XPath context and shared by every call to createParameterValues.
     */
    private SourceFactory m_factory;
    private boolean m_optional;

    public ParameterValueFactory(XPathContext context) {
        // Defaults to strict mode, where evaluation errors propagate to the caller.
        this(context, false);
    }

    /**
     * @param optional when true, a parameter that fails to be evaluated makes
     *                 createParameterValues return null instead of throwing
     */
    public ParameterValueFactory(XPathContext context, boolean optional) {
        m_factory = new SourceFactory(context);
        m_optional = optional;
    }

    /**
     * Result index i always corresponds to config entry i. A null list gives an empty array.
     * A parameter whose source gives no value is null in the array.
     */
    public ParameterValue[] createParameterValues(List<_Parameter> config) throws ConfigurationException {
        if (config != null) {
            ParameterValue[] parameters = new ParameterValue[config.size()];
            for (int i=0; i<config.size(); i++) {
                _Parameter p = config.get(i);
                // 1. Create a source of parameter values
                Source source = createSource(p);
                // 2. extract value of the parameter
                try {
                    // Only errors from getParameterValue are subject to optional mode; a
                    // ConfigurationException from createSource, such as the error type, is thrown
                    // even when optional is true.
                    parameters[i] = source.getParameterValue(p.name);
                } catch (ConfigurationException e) {
                    // One failure discards values already computed, so callers in optional mode
                    // must handle a null array as well as null entries.
                    if (m_optional)
                        return null;
                    throw e;
                }
            }
            return parameters;
        }
        return new ParameterValue[0];
    }

    private Source createSource(_Parameter config) throws ConfigurationException {
        if (config.getEval() != null) {
            // With an eval expression the declared type and all entries are ignored, and the value
            // comes from that XPath alone.
            return m_factory.createXPathSource(config.getEval());
        } else {
            switch (config.getType()) {
                case scalar:
                    // getEval() is always null here because the eval case returned above.
                    return m_factory.createScalar(config._getValue(), config.getEval());
                case list:
                    ListSource list = m_factory.createList(config._getValue(), config.getEval());
                    // Each entry becomes a scalar source built from its path and eval, appended in
                    // configuration order; entry keys play no part in a list.
                    for (_Entry entry : config.entry) {
                        list.add(m_factory.createScalar(entry.getPath(), entry.getEval()));
                    }
                    return list;
                case map:
                    MapSource map = m_factory.createMap(config._getValue(), config.getEval());
                    for (_Entry entry : config.entry) {
                        // Each entry is stored under its key attribute as a scalar source built
                        // from its path and eval.
                        map.put(entry.key, m_factory.createScalar(entry.getPath(), entry.getEval()));
                    }
                    return map;
                // This type is rejected with a message asking for entries that are either all
                // keyed or all unkeyed.
                case error:
                    throw new ConfigurationException("Please use either list entries (without @key)" +
                            " of map entries (with @key)");
                default:
                    throw new ConfigurationException("Unexpected parameter type: " + config.getType());
            }
        }
    }


}

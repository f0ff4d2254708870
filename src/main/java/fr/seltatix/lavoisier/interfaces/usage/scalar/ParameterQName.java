/*
 * Parses a configured string into a QName, accepting it only if it is a single NCName or two
 * NCNames joined by one colon.
 */
package fr.seltatix.lavoisier.interfaces.usage.scalar;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

/**
 * A parameter whose value is a qualified name: "local" or "prefix:local".
 */
public class ParameterQName extends AbstractParameterScalar<QName>
{
    private static final String NCNAME = "[\\p{L}_][\\p{L}\\p{N}_.\\-]*";

    public ParameterQName(String id, String description)
    {
        super(id, description);
    }

    @Override
    public QName convert(String value) throws ConfigurationException
    {
        String name = value.trim();
        // The name is trimmed first, so " ns:item " passes, while "a:b:c" or "1x" fail because
        // only one colon is allowed and each part must start with a letter or underscore.
        if (! name.matches(NCNAME + "(:" + NCNAME + ")?"))
        {
            throw new ConfigurationException("Invalid qualified name: " + value);
        }
        int colon = name.indexOf(':');
        if (colon < 0)
        {
            return new QName(name);
        }
        // The prefix is kept but no namespace URI is resolved: "ns:item" gives local part item,
        // prefix ns and the no-namespace URI.
        return new QName(XMLConstants.NULL_NS_URI, name.substring(colon + 1), name.substring(0, colon));
    }
}

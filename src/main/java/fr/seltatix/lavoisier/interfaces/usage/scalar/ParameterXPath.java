/*
 * Parses a configured string into an XPath with the project's parser, so a syntax error surfaces
 * as soon as the parameter is read.
 */
package fr.seltatix.lavoisier.interfaces.usage.scalar;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.xpath.XPath;
import fr.seltatix.lavoisier.xpath.parser.XPathParser;

import org.jaxen.saxpath.SAXPathException;

/**
 * A parameter whose value is an XPath expression, parsed when read.
 */
public class ParameterXPath extends AbstractParameterScalar<XPath>
{
    public ParameterXPath(String id, String description)
    {
        super(id, description);
    }

    @Override
    protected XPath convert(String value) throws ConfigurationException
    {
        try
        {
            return XPathParser.parse(value);
        }
        catch (SAXPathException e)
        {
            // The parser's SAXPathException is kept as the cause, and Parameter.getValue then adds
            // the parameter id in front of this message.
            throw new ConfigurationException("Invalid XPath expression: " + value, e);
        }
    }
}

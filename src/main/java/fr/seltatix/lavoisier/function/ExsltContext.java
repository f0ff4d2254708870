/*
 * Registers every function that ExsltFunctionFactory supplies into a Jaxen function context, keyed
 * by the function's own namespace and name, so XPath expressions can call them.
 */
package fr.seltatix.lavoisier.function;

import fr.seltatix.lavoisier.xpath.exslt.AbstractExsltFunction;
import fr.seltatix.lavoisier.xpath.exslt.ExsltFunctionFactory;

import org.jaxen.SimpleFunctionContext;

/**
 * The EXSLT functions, under their namespaces.
 */
public class ExsltContext extends SimpleFunctionContext
{
    public ExsltContext()
    {
        for (AbstractExsltFunction f : ExsltFunctionFactory.getFunctions())
            registerFunction(f.getNamespace(), f.getName(), f);
    }
}

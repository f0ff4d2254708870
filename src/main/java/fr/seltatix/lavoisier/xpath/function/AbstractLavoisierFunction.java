/*
 * Base class for the XPath functions here: it sets the namespaced names of the entries and entry
 * elements they build. It returns no namespace, so each function is called without a prefix, and
 * its XPath name comes from its class name.
 */
package fr.seltatix.lavoisier.xpath.function;

import fr.seltatix.lavoisier.xpath.AbstractFunction;

import org.dom4j.Namespace;
import org.dom4j.QName;

public abstract class AbstractLavoisierFunction extends AbstractFunction {

    protected static final Namespace NS = new Namespace("e", "http://software.seltatix.fr/lavoisier/entries.xsd");
    protected static final QName ENTRIES = new QName("entries", NS);
    protected static final QName ENTRY = new QName("entry", NS);
    
    protected static final String KEY = "key";
    
    @Override
    public String getNamespace() {
        return null; // default XPath namespace
    }
    
    @Override
    public String getName() {
        // Every occurrence of the text "Function" is removed before lower-casing, so
        // Camel_CaseFunction is called as "camel_case" with its underscore kept.
        return getClass().getSimpleName().replace("Function", "").toLowerCase();
    }
}

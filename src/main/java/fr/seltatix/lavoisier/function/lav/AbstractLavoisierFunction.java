/*
 * Base for the lav XPath functions: supplies the entries namespace and element names that
 * subclasses build results from, and derives each function's XPath name from its class.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.xpath.AbstractFunction;

import org.dom4j.Namespace;
import org.dom4j.QName;

public abstract class AbstractLavoisierFunction extends AbstractFunction
	{
	protected static final Namespace NS = new Namespace("e", "http://software.seltatix.fr/lavoisier/entries.xsd") ;
	protected static final QName ENTRIES = new QName("entries", NS) ;
	protected static final QName ENTRY = new QName("entry", NS) ;
	protected static final QName KEY = new QName("key", NS) ;

	@Override
    public String getNamespace()
		{
		return null ;
		}

	/**
	 * For example EntriesFunction gives entries, and View_RequestFunction gives view_request.
	 */
	@Override
    public String getName()
		{
		// function name is the simple class name without "Function", in lower case
		return this.getClass().getSimpleName().replace("Function", "").toLowerCase() ;
		}
	}

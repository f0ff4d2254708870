/*
 * Resolves XPath function calls for Jaxen by combining three function sets. The standard XPath
 * functions and the EXSLT functions are each built once in static fields and shared by all
 * instances; the project functions are built per instance. The constructor binds those project
 * functions to the caller's views, path template, path, request and info elements, then registers
 * each in a context of its own. getFunction sends names without a namespace URI to the project
 * functions first, falling back to the standard ones, and sends any namespaced name to the EXSLT
 * context alone. main builds an instance with no context just to print each function's usage text.
 */
package fr.seltatix.lavoisier.parameter.source;

import fr.seltatix.lavoisier.xpath.AbstractFunction;
import fr.seltatix.lavoisier.function.ExsltContext;
import fr.seltatix.lavoisier.function.lav.AposFunction;
import fr.seltatix.lavoisier.function.lav.ChooseFunction;
import fr.seltatix.lavoisier.function.lav.CurrentFunction;
import fr.seltatix.lavoisier.function.lav.DocumentFunction;
import fr.seltatix.lavoisier.function.lav.EntriesFunction;
import fr.seltatix.lavoisier.function.lav.EntryFunction;
import fr.seltatix.lavoisier.function.lav.EvalFunction;
import fr.seltatix.lavoisier.function.lav.InfoFunction;
import fr.seltatix.lavoisier.function.lav.PathFunction;
import fr.seltatix.lavoisier.function.lav.PropertyFunction;
import fr.seltatix.lavoisier.function.lav.QuotFunction;
import fr.seltatix.lavoisier.function.lav.RequestFunction;
import fr.seltatix.lavoisier.function.lav.StringFunction;
import fr.seltatix.lavoisier.function.lav.ViewFunction;
import fr.seltatix.lavoisier.function.lav.View_RequestFunction;
import fr.seltatix.lavoisier.function.lav.impl.PathTemplate;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.xml.View;

import java.util.Map;

import org.dom4j.Element;
import org.jaxen.Function;
import org.jaxen.FunctionContext;
import org.jaxen.SimpleFunctionContext;
import org.jaxen.UnresolvableException;
import org.jaxen.XPathFunctionContext;

public class XPathFunctions implements FunctionContext
{
	/**
	 * Static contexts are shared by every instance. Only the per-instance context below depends on
	 * the request being evaluated.
	 */
	private static final XPathFunctionContext CORE_CONTEXT;
	private static final SimpleFunctionContext EXSLT_CONTEXT;

	/* lavoisier function details */
	private AbstractFunction[] m_lavoisier_functions;
	private SimpleFunctionContext m_lavoisier_context;

	/* static initializer */
	static
	{
		/* initialize context - XPath standard functions */
		CORE_CONTEXT = new XPathFunctionContext();
		
		/* initialize EXSLT functions */
		EXSLT_CONTEXT = new ExsltContext();
	}
	
	/**
	 * The request element is handed to both the request and current functions, and the views map
	 * to both view functions. None of the arguments is checked for null here.
	 */
	public XPathFunctions(
			Map<String,? extends View> views,
			PathTemplate pathTemplate,
			String path,
			Element request,
			Element info) throws ConfigurationException
	{
		/* lavoisier functions */
		m_lavoisier_functions =  new AbstractFunction[]
		{
				new ChooseFunction(),
				new DocumentFunction(),
				new EntriesFunction(),
				new EntryFunction(),
				new EvalFunction(),
				new InfoFunction(info),
				new PathFunction(pathTemplate, path),
				new PropertyFunction(),
				new QuotFunction(),
				new AposFunction(),
				new RequestFunction(request),
				new CurrentFunction(request),
				new StringFunction(),
				new View_RequestFunction(views),
				new ViewFunction(views)
		};
		m_lavoisier_context = new SimpleFunctionContext();
		for (AbstractFunction f : m_lavoisier_functions)
		{
			// Each function supplies its own namespace and name, so lookup later matches on
			// exactly that pair.
			m_lavoisier_context.registerFunction(f.getNamespace(), f.getName(), f);
		}
	}
	
	public Function getFunction(String namespaceURI, String prefix, String localName)
		throws UnresolvableException
	{
		// Un-namespaced calls never reach the EXSLT context, and namespaced calls never reach the
		// project or standard functions.
		if (namespaceURI == null)
		{
			try
			{
				// Trying the project context first means a function registered here under a null
				// namespace shadows a standard XPath function of the same local name.
				return m_lavoisier_context.getFunction(namespaceURI, prefix, localName);
			}
			catch (UnresolvableException e) { }
			// The earlier miss is swallowed so control falls through to here. If the standard
			// context also lacks the name, its UnresolvableException is the one the caller sees.
			return CORE_CONTEXT.getFunction(namespaceURI, prefix, localName);
		}
		else
		{
			return EXSLT_CONTEXT.getFunction(namespaceURI, prefix, localName);
		}
	}

	/**
	 * To print on screen lavoisier functions (for documentation purpose)
	 * 
	 * @param args (not used)
	 */
	public static void main(String[] args) throws ConfigurationException
	{
		// Every argument is null because only getUsage is called on the functions; no expression
		// is ever evaluated with this instance.
		XPathFunctions functions = new XPathFunctions(null, null, null, null, null);
		for (AbstractFunction f : functions.m_lavoisier_functions)
		{
			System.out.println(f.getUsage());
		}
	}
}

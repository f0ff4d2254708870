/*
 * Exposes an XPath function that parses the XML at a given URL into a dom4j Document. The string
 * becomes a URL through URLFactory, and a fresh SAXReader with external entities turned off reads
 * it. Each failure is rethrown as FunctionCallException.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.function.arg.StringArgument;
import fr.seltatix.lavoisier.helpers.URLFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;
import org.xml.sax.SAXException;

/**************************************************************************************************************/
/**
 *      Lavoisier function which returns a DOM document from an XML file
 **/
public class DocumentFunction extends AbstractLavoisierFunction
{
	@Override
	public String[] getArguments() { return new String[] { "STRING url" }; }

	@Override
	public Object call(Context context, List variables) throws FunctionCallException
	{
		return call(new StringArgument(this,variables).getRequired(0));
	}

	/* call document function */
	private Document call(String url) throws FunctionCallException 
	{
		URL u;
		try
		{
			u = URLFactory.create(url);
		}
		catch(MalformedURLException e)
		{
			// A malformed URL is reported as File not found, with the original exception kept as
			// the cause.
			throw new FunctionCallException("File not found: "+url, e);
		}
		try
		{
			// Built per call, so its feature settings apply only to this parse.
			SAXReader reader = new SAXReader();
			/* do not resolve external entities */
			try
			{
				// Turning off both entity features keeps the parser from loading entity content
				// from other files or URLs.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch(SAXException e)
			{
				throw new FunctionCallException("Failed to configure parser for file: "+u, e);
			}
			return reader.read(u);
		}
		catch(DocumentException e)
		{
			throw new FunctionCallException("Failed to parse file: "+u, e);
		}
	}
}

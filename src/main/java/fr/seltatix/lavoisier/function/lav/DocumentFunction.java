/*
 * Loads an XML document from the URL given as the single string argument and returns it as a dom4j
 * Document. The string is turned into a URL through URLFactory, then read by a new SAXReader with
 * external entity features switched off. URL and parse failures are rethrown as
 * FunctionCallException.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.xpath.arg.StringArgument;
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

public class DocumentFunction extends AbstractLavoisierFunction
	{
	@Override
    public String[] getArguments()
		{
		return new String[] { "STRING url" } ;
		}

	public Object call(Context context, List list) throws FunctionCallException
		{
		return call(
			new StringArgument(this, list).getRequired(0)
			) ;
		}

	/**
	 * Loads and parses the XML document at the given URL on every call.
	 */
	private Document call(String url) throws FunctionCallException
		{
		URL u ;

		// create URL
		try
			{
			u = URLFactory.create(url) ;
			}
		catch(MalformedURLException ex)
			{
			// A malformed URL is reported as a missing file.
			throw new FunctionCallException("File not found: " + url, ex) ;
			}

		// parse
		try
			{
			// A new reader on each call means no parser state is shared between calls.
			SAXReader reader = new SAXReader() ;
			// do not resolve external entities
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false) ;
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false) ;
			// Read or XML errors from read arrive as DocumentException.
			return reader.read(u) ;
			}
		catch( SAXException ex )
			{
			// setFeature can throw SAXException when the parser refuses a feature, so a refused
			// feature is reported here as a parse failure even though nothing was read.
			throw new FunctionCallException("Failed to parse file: " + u, ex) ;
			}
		catch( DocumentException ex )
			{
			throw new FunctionCallException("Failed to parse file: " + u, ex) ;
			}
		}
	}

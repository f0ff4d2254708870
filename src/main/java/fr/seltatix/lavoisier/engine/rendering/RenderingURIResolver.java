/*
 * Resolves the hrefs met during a transform. An absolute URL is downloaded as a stream; anything
 * else names another view of the engine, whose XML, optionally narrowed by a path, is returned as
 * a DOM source.
 */
package fr.seltatix.lavoisier.engine.rendering;

import fr.seltatix.lavoisier.engine.Engine;
import fr.seltatix.lavoisier.engine.view.ViewAbstract;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;
import fr.seltatix.lavoisier.xml.XmlView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.Element;
import org.dom4j.io.DocumentSource;

public class RenderingURIResolver implements URIResolver
{
	
	public Source resolve(String href, String base) throws TransformerException
	{
		// The base argument is never used, so a relative href is read as a view id and not
		// resolved against base.
		if (href.contains("://"))
		{
			try 
			{
				URL url = new URL(href);
				InputStream stream = url.openStream();
				return new StreamSource(stream);
			}
			catch (MalformedURLException e)
			{
				throw new TransformerException("Syntax error in URL: " + href, e);
			}
			catch (IOException e) 
			{
				throw new TransformerException("Failed to download from URL: " + href, e);
			}
		}
		// remove any leading /lavoisier
		href = href.replaceFirst("^/lavoisier/", "");
		
		String viewId;
		String path;
		// Splits at the first slash and keeps that slash in the path: after the prefix is
		// stripped, "/lavoisier/books/item" gives view "books" and path "/item", while "books"
		// alone gives a null path.
		int separator = href.indexOf('/');
		if (separator > -1)
		{
			viewId = href.substring(0, separator);
			path = href.substring(separator, href.length());
		}
		else
		{
			viewId = href;
			path = null;
		}
		ViewAbstract view = Engine.getInstance().getViews().get(viewId);
		if (view == null)
			throw new TransformerException("View not found: " + viewId);

		Xml xml = new XmlView(view);
		xml.setPath(path);
		Element dom;
		try {
			dom = xml.getElement();
		} catch (Exception e) {
			throw new TransformerException(e);
		}
		return new DocumentSource(dom);
	}
}

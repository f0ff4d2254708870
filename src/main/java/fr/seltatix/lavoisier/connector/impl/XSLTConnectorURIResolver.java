/*
 * Resolves hrefs met by an XSLT transformer. Hrefs containing "://" are opened as URLs and
 * streamed. Any other href is split at its first slash into a document id, looked up in the map
 * given to the constructor, and a path set on that Xml before its element is read. An element that
 * is not its document's root is copied into a new document, so the transformer receives it as a
 * root.
 */
package fr.seltatix.lavoisier.connector.impl;

import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.DocumentSource;

/**
 * Implementation of URIResolver for the XSLT template.
 * 
 */
public class XSLTConnectorURIResolver implements URIResolver
{

	private Map<String, Xml> m_documents;

	public XSLTConnectorURIResolver(Map<String, Xml> documents)
	{
		m_documents = documents;
	}

	@Override
	public Source resolve(String href, String base)
		throws TransformerException
	{
		
		// Any href with a scheme separator is treated as an absolute URL; base is not used on this
		// or the other branch.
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

		// extract path, if any
		String documentId;
		String path;
		// For example "config/items/item" gives id "config" and path "/items/item" with its
		// leading slash kept; "config" gives id "config" and a null path.
		int separator = href.indexOf('/');
		if (separator > -1)
		{
			documentId = href.substring(0, separator);
			path = href.substring(separator, href.length());
		}
		else
		{
			documentId = href;
			path = null;
		}

		// select document
		Xml document = m_documents.get(documentId);
		// The path is set on the Xml instance held in the shared map, so each resolve of an id
		// overwrites the path left by the previous one.
		document.setPath(path);

		Element dom;
		try
		{
			dom = document.getElement();
		}
		catch (Exception e)
		{
			// Failures from getElement are wrapped so resolve only throws TransformerException.
			throw new TransformerException(e);
		}

		if (!dom.equals(dom.getDocument().getRootElement()))
		{
			// only a subpart of the document is required
			dom = DocumentFactory.getInstance().createDocument(dom.createCopy()).getRootElement();
		}

		return new DocumentSource(dom);
	}

}

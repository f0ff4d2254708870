/*
 * Sits in a SAX chain in front of a renderer and uses the first element of the stream to decide
 * whether the view's XML needs a transform before rendering. When the root equals the expected
 * rendering root or ROW_COLUMN, or the renderer takes ANY_XML, events pass straight through.
 * Otherwise they are built into a DOM tree and, at endDocument, run through the Transformer into
 * the renderer. setRenderingRoot must be called before the stream starts, and setTransformer too
 * whenever a transform can happen.
 */
package fr.seltatix.lavoisier.engine.rendering;

import fr.seltatix.lavoisier.chaining.link.processor.sax.DOMBuilderContentHandler;
import fr.seltatix.lavoisier.helpers.sax.AbstractFilterContentHandler;
import fr.seltatix.lavoisier.helpers.sax.DocumentEventsFilter;
import fr.seltatix.lavoisier.interfaces.HiddenAdaptor;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.processor.SAXProcessor;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import javax.xml.namespace.QName;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RenderingAdaptor extends AbstractFilterContentHandler implements SAXProcessor, HiddenAdaptor
{
   private QName m_renderingRoot;
   private Transformer m_transformer;
   private XMLEventHandler m_renderer;
   
   public String getDescription()
   {
   	return "INTERNAL ADAPTOR";
   }
   
   public Parameter[] getUsage()
   {
   	return null;
   }
   
	// init(Configuration) method
	public void init(Configuration configuration) throws Exception 
	{
		// nothing to do !
	}
   
	public void setRenderingRoot(QName renderingRoot)
	{
		m_renderingRoot = renderingRoot;
	}
	
	public void setTransformer(Transformer transformer)
	{
		m_transformer = transformer;
	}
	
	public void startElement(String ns, String localName, String qName, Attributes attributes) throws SAXException
	{
		// m_renderer is null only until the first element, so the choice is made once per stream
		// and m_renderer then keeps the real downstream handler.
		if (m_renderer == null)
		{
			m_renderer = m_out;
			QName viewRoot = new QName(ns, localName);
			// ANY_XML is compared by identity, so only that constant itself skips the transform;
			// an equal QName does not.
			boolean ignoreTransform =
				m_renderingRoot == Renderer.ANY_XML ||
				m_renderingRoot.equals(viewRoot) ||
				Renderer.ROW_COLUMN.equals(viewRoot);
			if (! ignoreTransform)
			{
				m_out = new DOMBuilderContentHandler();
				m_out.startDocument();
			}
		}
		super.startElement(ns, localName, qName, attributes);
	}
	
	public void endDocument() throws SAXException
	{
		if (m_out instanceof DOMBuilderContentHandler)
		{
			DocumentEventsFilter out = new DocumentEventsFilter(m_renderer);
			try 
			{
				// get xml document
				Document in = ((DOMBuilderContentHandler)m_out).getDOMTree();
				// transform
				m_transformer.transform(new DOMSource(in), new SAXResult(out));
			}
			catch (Exception e)
			{
				throw toSAXException(e);
			}
			// Restoring m_out makes the following super.endDocument go to the renderer rather than
			// to the finished buffer.
			m_out = m_renderer;
		}
		super.endDocument();
	}
	
	private static SAXException toSAXException(Exception e)
	{
		if (e instanceof SAXException)
			return (SAXException)e;
		SAXException sax = new SAXException(e);
		sax.initCause(e);
		return sax;
	}
}

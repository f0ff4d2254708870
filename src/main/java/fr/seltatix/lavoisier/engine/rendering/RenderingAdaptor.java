/*
 * Sits before the renderer in a SAX chain. On the first element it compares the view's root with
 * the renderer's expected root. Depending on the result, it either passes events straight to the
 * downstream handler or diverts them into a DOM builder. When the document ends, a buffered tree
 * is transformed into the renderer and the original output is restored. setRenderingRoot and
 * setTransformer must be called before events arrive, and state is kept per document.
 */
package fr.seltatix.lavoisier.engine.rendering;

import fr.seltatix.lavoisier.chaining.link.renderer.sax.DOMBuilderContentHandler;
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

/**
 * Transforms the view data with the pre-rendering transformer when its
 * root element does not match the root expected by the renderer.
 */
public class RenderingAdaptor extends AbstractFilterContentHandler
	implements SAXProcessor, HiddenAdaptor {

   /**
    * Root the renderer expects; Renderer.ANY_XML is recognised by identity, not equals.
    */
   private QName m_renderingRoot;
   private Transformer m_transformer;

   /**
    * The real downstream handler, saved on the first element; while it is null, no element has
    * been seen yet.
    */
   private XMLEventHandler m_renderer;

   @Override
   public String getDescription() {
      return "INTERNAL ADAPTOR";
   }

   @Override
   public Parameter[] getUsage() {
      return null;
   }

   /**
    * Nothing to initialise here; root and transformer come from the setters.
    */
   public void init ( String viewId, Configuration configuration )
         throws Exception {
   }

   public void setRenderingRoot ( QName renderingRoot ) {
      m_renderingRoot = renderingRoot;
   }

   public void setTransformer ( Transformer transformer ) {
      m_transformer = transformer;
   }

   /////////////////////////////////////////////

   @Override
   public void startElement ( String ns, String localName, String qName, Attributes attributes )
         throws SAXException {
      // Events before the first element, such as startDocument, have already gone to the renderer,
      // so the DOM builder is given its own startDocument.
      if (m_renderer == null) { // first tag
         m_renderer = m_out;
         QName viewRoot = new QName(ns, localName);
         // no transformation when the view root already suits the renderer
         boolean ignoreTransform =
            (  (m_renderingRoot == Renderer.ANY_XML)
            || m_renderingRoot.equals(viewRoot)
            || Renderer.ROW_COLUMN.equals(viewRoot));
         if (!ignoreTransform) {
            // buffer the view data as a DOM tree until the end of the document
            m_out = new DOMBuilderContentHandler();
            m_out.startDocument();
         }
      }
      super.startElement(ns, localName, qName, attributes);
   }

   @Override
   public void endDocument ( )
         throws SAXException {
      if (m_out instanceof DOMBuilderContentHandler) {
         // Transformer output passes through a DocumentEventsFilter before reaching the saved
         // renderer.
         DocumentEventsFilter out = new DocumentEventsFilter(m_renderer);
         try {
            // transform the buffered DOM tree into the renderer
            Document dom = ((DOMBuilderContentHandler) m_out).getDOMTree();
            m_transformer.transform(new DOMSource(dom), new SAXResult(out));
         }
         catch (Exception e) {
            throw toSAXException(e);
         }
         // Output is restored so that the endDocument sent by the superclass reaches the renderer,
         // not the DOM builder.
         m_out = m_renderer;
      }
      super.endDocument();
   }
   
   /**
    * A SAXException is returned unchanged; any other exception is wrapped in one.
    */
   private static SAXException toSAXException ( Exception e ) {
      if (e instanceof SAXException)
         return (SAXException)e;
      else {
         return new SAXException(e);
      }
   }
}

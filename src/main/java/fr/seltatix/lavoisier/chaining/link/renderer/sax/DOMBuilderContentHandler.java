/*
 * Builds a W3C DOM Document from SAX events on top of the JDK's internal DOMBuilder. The
 * constructor creates an empty Document from the default DocumentBuilderFactory and hands it to
 * DOMBuilder as the tree to fill. startElement fills in missing attribute types before the builder
 * sees them, and getDOMTree returns the finished tree once the events have ended.
 */
package fr.seltatix.lavoisier.chaining.link.renderer.sax;

import com.sun.org.apache.xml.internal.utils.DOMBuilder;

import fr.seltatix.lavoisier.helpers.sax.XMLEventHandlerAbstract;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;

import java.lang.reflect.Method;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

public class DOMBuilderContentHandler extends DOMBuilder
  implements XMLEventHandler
{

  public DOMBuilderContentHandler()
    throws SAXException
  {
    // newDocument runs before the superclass constructor receives its argument, so a parser
    // configuration failure aborts construction as a SAXException.
    super(newDocument());
  }

  @Override
  public void startElement(String ns, String localName, String qName, Attributes attributes)
    throws SAXException
  {
    // give attributes without a type an empty one before handing them to DOMBuilder
    for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
      // Only attributes with a null type are changed, and for those the cast requires the
      // Attributes object to be an AttributesImpl.
      if(attributes.getType(i) == null) {
        ((AttributesImpl)attributes).setType(i, "");
      }
    }
    super.startElement(ns, localName, qName, attributes);
  }

  public Document getDOMTree()
    throws Exception
  {
    // getRootNode is tried first, and the reflective lookup is used only when it yields null; a
    // method not found there surfaces as NoSuchMethodException through the declared Exception.
    Document output = (Document) super.getRootNode();
    if (output == null) {
      // fall back to getRootDocument, looked up by name
      Method m = DOMBuilderContentHandler.class.getMethod("getRootDocument");
      output  = (Document) m.invoke(this);
    }
    return output;
  }

  @Override
  public void addToXMLReader(XMLReader reader)
    throws SAXNotSupportedException, SAXNotRecognizedException
  {
    XMLEventHandlerAbstract.addToXMLReader(reader, this);
  }

  /* ================================================================================ */

  private static Document newDocument()
    throws SAXException
  {
    try {
      final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      final DocumentBuilder db = dbf.newDocumentBuilder();
      // Each call returns a new Document with no root element yet.
      return db.newDocument();
    }
    catch (ParserConfigurationException e) {
      throw toSAXException(e);
    } 
  }

  private static SAXException toSAXException(Exception e)
  {
    if (e instanceof SAXException) {
      return (SAXException) e;
    }
    else {
      return new SAXException(e);
    }
  }
}

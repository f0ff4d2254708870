/*
 * Builds a dom4j document from SAX events using the default DocumentFactory, and leaves XMLReader
 * setup to the shared XMLEventHandlerAbstract helper, passing itself.
 */
package fr.seltatix.lavoisier.chaining.link.renderer.sax;

import fr.seltatix.lavoisier.helpers.sax.XMLEventHandlerAbstract;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;

import org.dom4j.DocumentFactory;
import org.dom4j.io.SAXContentHandler;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class DOM4JBuilderContentHandler extends SAXContentHandler
  implements XMLEventHandler
{

  public DOM4JBuilderContentHandler()
  {
    super(DocumentFactory.getInstance());
  }

  @Override
  public void addToXMLReader(XMLReader reader)
    throws SAXNotSupportedException, SAXNotRecognizedException
  {
    XMLEventHandlerAbstract.addToXMLReader(reader, this);
  }
}

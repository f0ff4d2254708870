/*
 * Streams a fixed document holding one empty element named "_", with no namespace and no
 * attributes, whatever the configuration. It takes no parameters and init stores nothing, so every
 * call to writeToContentHandler sends the same four events.
 */
package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import org.xml.sax.helpers.AttributesImpl;

public class EmptyCacheConnector implements SAXConnector {

  
  public String getDescription() {
    return "This adaptor always returns the same single XML element &lt;_/&gt;";
  }
  
  public Parameter[] getUsage() {
    return new Parameter[0];
  }
  
  public void init(String view_id, Configuration usage) throws Exception {
  }
  
  public void writeToContentHandler(XMLEventHandler out) throws Exception {
    
    out.startDocument();
    out.startElement("", "_", "_", new AttributesImpl());
    out.endElement("", "_", "_");
    out.endDocument();
  }
}

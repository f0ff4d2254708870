/*
 * Receives each event that XPathAbsoluteHandler does not record, with a state that is SELECTED
 * when the plan matched the node, and writes its result to out. startDocument and endDocument
 * bracket every other call.
 */
package fr.seltatix.lavoisier.xpath;

import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Action taken when an XPath expression is matched
 */
public interface XPathNodeHandler
{
   public final static int UNSELECTED = 0;
   
   public final static int SELECTED = 1;
   
   public void startDocument(ContentAndLexicalHandlers out)
   throws SAXException;

   public void endDocument(ContentAndLexicalHandlers out)
   throws SAXException;

   /**
    * selectedAttributes holds the indexes into attributes whose attribute step matched; it can be
    * non-empty even when state is not SELECTED.
    */
   public void startElement(ContentAndLexicalHandlers out, 
         int state, 
         Element current, 
         Set<Integer> selectedAttributes,
         String ns, String localName, String qName,
         Attributes attributes)
   throws SAXException;

   public void endElement(ContentAndLexicalHandlers out, 
         int state,
         Element current,
         String ns, String localName, String qName)
   throws SAXException;
    
   public void characters(
         ContentAndLexicalHandlers out, 
         int state,
         Text current,
         char ch[], int start, int length)
   throws SAXException;
   
   public void comment(
         ContentAndLexicalHandlers out, 
         int state,
         Comment current,
         char ch[], int start, int length)
   throws SAXException;

   /**
    * Returning false for a state drops prefix-mapping, whitespace, processing-instruction, DTD,
    * entity and CDATA events outside recording.
    */
   public boolean forwardXMLEvent(int state);
}

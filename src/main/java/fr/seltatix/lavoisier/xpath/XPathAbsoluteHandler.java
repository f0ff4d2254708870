package fr.seltatix.lavoisier.xpath;

import fr.seltatix.lavoisier.xpath.absolute.XPathAbsolutePlan;
import fr.seltatix.lavoisier.xpath.absolute.XPathAbsolutePlanFactory;
import fr.seltatix.lavoisier.xpath.absolute.engine.ElementContext;
import fr.seltatix.lavoisier.xpath.absolute.engine.ElementContextHandler;
import fr.seltatix.lavoisier.xpath.absolute.engine.NullEventHandler;
import fr.seltatix.lavoisier.xpath.absolute.engine.OutputEventHandler;

import java.util.HashSet;
import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

/**
 * SAX event handler that run XPathPlan to select absolute nodes.
 * 
 * Works as follow:
 * 1) In the startElement() method, check if we have to enter the recording mode
 *    (i.e., if an event is possibly selected),
 *    otherwise build the context of the element to be sent to XPathNodeHandler.startElement()
 * 2) If in recording mode, (1) build the event balanced tree with ElementContextHandler, and
 *    (2) in the endElement() method, send it to XPathPlan.playback(),
 *    the final method that really send the selected event to the XML document handler.
 * 3) In the comment() and characters() methods, apply the same algorithm as startElement(),
 *    but without any recording
 * 4) If export, forward event (non-balanced) and send it to the target XML document handler
 */
public class XPathAbsoluteHandler
implements ContentHandler, LexicalHandler
{
   // the path find in XML
   private XPathAbsolutePlan m_xpath = null;
   
   // the event balanced tree builder
   private ElementContextHandler m_context = null;
   
   // the action taken when event is selected (via the XPath interface)
   private XPathNodeHandler m_handler = null;
   
   // the destination of modified XML stream
   private ContentAndLexicalHandlers m_out = null;

   /*
    * Initialize the XPath filters using the specified XPath string.
    * The optional attribute is the XPathContext object associated with the 
    * receiving handler, that give namespace context to the expression being parsed
    * (i.e. pairs of (prefix, uri))
    */
   public void setXPath(String xpath, XPathContext xpathContext)
   throws Exception
   {
      // The parsed plan is copied against the given context before use; its maximum depth sizes
      // the element context handler.
      m_xpath = XPathAbsolutePlanFactory.create(xpath).copy(xpathContext);
      m_context = new ElementContextHandler(m_xpath.getMaxDepth());
   }

   /**
    * Initialize the XPath filters using the specified XPath object.
    */
   public void setXPath(XPathAbsolutePlan xpath)
   {
      // Stored as given, without the copy(context) step of the string variant.
      m_xpath = xpath;
      m_context = new ElementContextHandler(m_xpath.getMaxDepth());
   }
   
   /**
    * Set the interface for modifying the XML stream.
    */
   public void setXPathNodeHandler(XPathNodeHandler handler)
   {
      m_handler = handler;
   }
   
   /**
    * Set the XML event output
    */
   public void setOutput(ContentAndLexicalHandlers output)
   {
      // m_out holds the OutputEventHandler wrapper, not the handler passed in.
      m_out = new OutputEventHandler(output);
   }
   
   //
   // org.xml.sax.ContentHandler and org.xml.sax.ext.LexicalHandler
   // implementation
   //
   
   public void setDocumentLocator(Locator locator)
   {
      // forward locator if selected event
      m_context.setDocumentLocator(locator);
      
      // forward locator to the output
      m_out.setDocumentLocator(locator);
   }

   /**
    * setXPath, setXPathNodeHandler and setOutput must all be called before parsing starts; a
    * missing one fails here.
    */
   public void startDocument()
   throws SAXException
   {
      // check
      if (m_xpath == null)
         throw new SAXException("XPath not set: "+XPath.class);
      if (m_handler == null)
         throw new SAXException("XPath handler not set: "+XPathNodeHandler.class);
      if (m_out == null)
         throw new SAXException("XPath output not set: "+ContentAndLexicalHandlers.class);
      
      // The context is started before the handler, so its state is ready for the first element.
      m_context.startDocument();
      m_handler.startDocument(m_out);
   }

   public void endDocument()
   throws SAXException
   {
      m_context.endDocument();
      m_handler.endDocument(m_out);
   }

   public void startElement(String ns, String localName, String qName,
         Attributes attributes)
   throws SAXException
   {
      // The context is pushed first, so getDepth() and getCurrent() below describe this element.
      m_context.startElement(ns, localName, qName, attributes);
      
      // Inside a recorded subtree events are only buffered; the handler sees nothing until
      // playback.
      if (!m_context.isRecording())
      {
         int depth = m_context.getDepth();
         ElementContext current = m_context.getCurrent();
         
         // check if selected
         if (m_xpath.isRecorded(depth, ns, localName, current))
         {
            // This element and all its descendants are buffered and replayed as one tree at its
            // end tag; the handler gets no separate startElement for them.
            m_context.startRecording();
         }
         else
         {
            // element
            Set<Integer> selectedAttributes = new HashSet<Integer>();
            // Matched elements are SELECTED; others take the context's unselected state, with true
            // marking an element event. The plan fills selectedAttributes with the indices of
            // matching attributes.
            int state = (m_xpath.startElement(depth, ns, localName, attributes, current, selectedAttributes) ? //
                     XPathNodeHandler.SELECTED : //
                     m_context.getUnselectedState(true));
            
            m_handler.startElement(
                  m_out, 
                  state, 
                  current.element,
                  selectedAttributes,
                  ns, localName, qName, attributes);
         }
      }
   }

   public void endElement(String ns, String localName, String qName)
   throws SAXException
   {
      int depth = m_context.getDepth();
      // Read before m_context.endElement, which runs last and pops this element.
      ElementContext current = m_context.getCurrent();
      
      if (m_context.isRecording())
      {
         // Nested end tags inside the recorded subtree only close buffered elements; only the tag
         // that opened the recording triggers playback.
         if (m_context.isEndOfRecording())
         {
            m_context.stopRecording();
            // playback the recorded tree
            m_xpath.playback(
                  m_out,
                  m_handler,
                  current.element);
         }
      }
      else
      {
         // isSelected was set by the plan's startElement when a leafless entry matched.
         int state = ((m_context.getCurrent().isSelected) ? //
               XPathNodeHandler.SELECTED : //
               m_context.getUnselectedState(true));
         
         m_handler.endElement(
               m_out, 
               state, 
               current.element,
               ns, localName, qName);
      }

      // Popping must come after playback and the handler call, which both use current.
      m_context.endElement(ns, localName, qName);
   }

   public void characters(char[] ch, int start, int length)
   throws SAXException
   {
      // The context sees the chunk first, as startElement does, so a recorded subtree includes it.
      m_context.characters(ch, start, length);
      
      if (!m_context.isRecording())
      {
         ElementContext parent = m_context.getCurrent();

         // check if selected
         int state = (m_xpath.characters(ch, start, length, parent) ? //
               XPathNodeHandler.SELECTED : m_context.getUnselectedState(false));
         Text current = m_context.getCurrentText();

         m_handler.characters(
               m_out, 
               state, 
               current,
               ch, start, length);
      }
   }
   
   public void comment(char[] ch, int start, int length)
   throws SAXException
   {
      // Comments outside the root element reach neither the context nor the output.
      if (m_context.getDepth() == 0)
      {
         // root comments are ignored
         return;
      }
      
      m_context.comment(ch, start, length);
      
      if (!m_context.isRecording())
      {
         ElementContext parent = m_context.getCurrent();

         // check if selected
         int state = (m_xpath.comment(ch, start, length, parent) ? //
               XPathNodeHandler.SELECTED : m_context.getUnselectedState(false));
         Comment current = m_context.getCurrentComment();

         m_handler.comment(
               m_out, 
               state, 
               current,
               ch, start, length);
      }
   }
   
   /**
    * Route for events the plan never selects: into the buffer while recording, to the output if
    * the handler forwards the current unselected state, otherwise to a new NullEventHandler.
    */
   private ContentAndLexicalHandlers target()
   {
      if (m_context.isRecording())
         return m_context;

      int state = m_context.getUnselectedState(false);
      if (m_handler.forwardXMLEvent(state))
         return m_out;
      
      return (new NullEventHandler());
   }
   
   public void startPrefixMapping(String prefix, String uri)
   throws SAXException
   {
      target().startPrefixMapping(prefix, uri);
   }
   
   public void endPrefixMapping(String prefix)
   throws SAXException
   {
      target().endPrefixMapping(prefix);
   }
   
   public void ignorableWhitespace(char[] ch, int start, int length)
   throws SAXException
   {
      target().ignorableWhitespace(ch, start, length);
   }
   
   public void processingInstruction(String target, String data)
   throws SAXException
   {
      this.target().processingInstruction(target, data);
   }
   
   public void skippedEntity(String name)
   throws SAXException
   {
      target().skippedEntity(name);
   }
   
   public void startDTD(String name, String publicId, String systemId)
   throws SAXException
   {
      target().startDTD(name, publicId, systemId);
   }
   
   public void endDTD()
   throws SAXException
   {
      target().endDTD();
   }
   
   public void startEntity(String name)
   throws SAXException
   {
      target().startEntity(name);
   }
   
   public void endEntity(String name)
   throws SAXException
   {
      target().endEntity(name);
   }
   
   public void startCDATA()
   throws SAXException
   {
      target().startCDATA();
   }
   
   public void endCDATA()
   throws SAXException
   {
      target().endCDATA();
   }
}

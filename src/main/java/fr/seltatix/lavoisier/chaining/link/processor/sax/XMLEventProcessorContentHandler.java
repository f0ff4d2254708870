package fr.seltatix.lavoisier.chaining.link.processor.sax;

import fr.seltatix.lavoisier.chaining.event.XMLCommentImpl;
import fr.seltatix.lavoisier.chaining.event.XMLElementImpl;
import fr.seltatix.lavoisier.chaining.event.XMLTextImpl;
import fr.seltatix.lavoisier.chaining.link.connector.sax.OutputXMLEventImpl;
import fr.seltatix.lavoisier.chaining.link.renderer.sax.DOM4JBuilderContentHandler;
import fr.seltatix.lavoisier.chaining.link.renderer.sax.DOMBuilderContentHandler;
import fr.seltatix.lavoisier.helpers.dom.DOMReader;
import fr.seltatix.lavoisier.helpers.sax.AbstractSAXSwitch;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.event.XMLText;
import fr.seltatix.lavoisier.interfaces.processor.DOM4JEventProcessor;
import fr.seltatix.lavoisier.interfaces.processor.DOMEventProcessor;
import fr.seltatix.lavoisier.interfaces.processor.TreeAction;
import fr.seltatix.lavoisier.interfaces.processor.XMLEventProcessor;

import java.util.Properties;
import java.util.Stack;

import org.dom4j.io.SAXWriter;
import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX content handler which implements the interface required for chaining
 */
public class XMLEventProcessorContentHandler extends AbstractSAXSwitch<OutputXMLEventImpl> 
    implements XMLEventHandler {

    private XMLEventProcessor  m_adaptor;    
    private Stack<XMLElementImpl>         m_stack;
    private Stack              m_context;
    private Properties         m_nsMapping;
    private TreeAction         m_action;
    
    public XMLEventProcessorContentHandler(XMLEventProcessor adaptor, XMLEventHandler nextHandler) {
        super(new OutputXMLEventImpl(nextHandler));
        m_adaptor = adaptor;
        m_stack   = new Stack();
        m_context = new Stack();
        m_nsMapping = null;
        m_action   = null;
    }
    
    public void setDocumentLocator(OutputXMLEventImpl out, Locator locator) {
        out.m_handler.setDocumentLocator(locator);
    }
    
    public void startDocument(OutputXMLEventImpl out) throws SAXException {
        // initialize the context stack:
        try {
            m_adaptor.startDocument();
        }
        catch (ValidationException e) {
            throw toSAXException(e);
        }
        // The base context item is created after the adaptor's startDocument and is popped in
        // endDocument. Between those calls, m_context holds this item plus one item per open
        // element.
        Object firstChildContextItem = m_adaptor.createContext();
        m_context.push(firstChildContextItem);
        // process:
        out.m_handler.startDocument();
    }

    public void endDocument(OutputXMLEventImpl out) throws SAXException {
        // close the adaptor and receive any additional output:
        try {
            // The adaptor can still write output here, so it must finish before the end of the
            // document is forwarded downstream.
            m_adaptor.endDocument(out);
        }
        catch (ValidationException e) {
            throw toSAXException(e);
        }
        // discard the initial context item
        m_context.pop();
        out.m_handler.endDocument();
    }
    
    public void startPrefixMapping(OutputXMLEventImpl out, String prefix, String uri)
        throws SAXException {
        // Mappings accumulate until startElement reaches its reset, and endPrefixMapping never
        // removes them. Each new element receives the mappings collected so far.
        if (m_nsMapping==null) {
            m_nsMapping = new Properties();
        }
        m_nsMapping.setProperty(prefix, uri);
    }
    
    public void endPrefixMapping(OutputXMLEventImpl out, String prefix) 
        throws SAXException {}
    
    public XMLEventHandler startElement(OutputXMLEventImpl out, String ns,
        String localName, String qName, Attributes attributes) 
        throws SAXException {
        // process context stack:
        // push context item for children of the new child element
        Object nextSiblingContextItem = m_adaptor.createContext();
        // This item is pushed before the element is built, so the element sees its own level. It
        // is popped in endElement's finally block, which keeps the stack balanced even if the
        // adaptor throws.
        m_context.push(nextSiblingContextItem);
        // create new XML element, store it on stack
        XMLElementImpl element = new XMLElementImpl(m_context, ns, localName, qName, m_nsMapping, attributes);
        m_stack.push(element);
        // the element now owns the collected mappings; start a fresh set for later elements
        m_nsMapping = null;
        // process:
        try {
            // process startElement to decide which action to perform
            m_action = m_adaptor.startElement(element, out);
        }
        catch (Exception e) {
            throw toSAXException(e);
        }
        // Each of the three actions returns early. The mappings were already reset once the
        // element was created.
        if (m_action!=null) {
            switch (m_action) {
                case BUILD:
                    // chose builder according to the type of result expected by the adaptor
                    if (m_adaptor instanceof DOMEventProcessor) {
                        // The builder's document is started here and ended in endElement, before
                        // its tree is read.
                        return startDocument(new DOMBuilderContentHandler());
                    }
                    else if (m_adaptor instanceof DOM4JEventProcessor) {
                        return startDocument(new DOM4JBuilderContentHandler());
                    }
                    // BUILD is only valid for DOM or DOM4J processors; any other adaptor aborts
                    // the parse.
                    throw new SAXException("[ADAPTOR ERROR] Adaptor is not a DOM[4J]EventProcessor: "+m_adaptor.getClass().getSimpleName());
                case FORWARD:
                    // return output content handler
                    return out.m_handler;
                case SKIP:
                    // return empty handler to discard all events until corresponding end element
                    return new SkipTreeHandler();
            }
        }
        // reset mappings
        m_nsMapping = null;
        // default
        return null;
    }
    
    /**
     * Event is processed here
     */
    public void endElement(OutputXMLEventImpl out, String ns,
        String localName, String qName, XMLEventHandler subtree) 
        throws SAXException {
        // process context stack:
        // pop the event from the stack
        XMLElementImpl oldElement = m_stack.pop();
        // The closing element is rebuilt from the one pushed at start, and the checks below
        // compare the closing names against it.
        XMLElementImpl element = new XMLElementImpl(m_context, ns, localName, qName, oldElement);
        // A null or empty closing namespace skips this check, and a null local name skips the tag
        // check.
        if (ns != null && !"".equals(ns) && !ns.equals(element.getNamespaceURI())) {
            throw new SAXException("Unexpected closing namespace: "+ns+" instead of "+element.getNamespaceURI());
        }
        if (localName != null && !localName.equals(element.getTag())) {
            throw new SAXException("Unexpected closing tag: "+localName+" instead of "+element.getTag());
        }
        // we're done with all our children, they are out of context now
        try {
            // end action with a sub DOM tree
            if (TreeAction.BUILD.equals(m_action) && subtree instanceof DOMBuilderContentHandler) {
                // end "document" in sub tree
                endDocument(subtree);
                // extract DOM subtree
                Document input = ((DOMBuilderContentHandler)subtree).getDOMTree();
                // call adaptor
                Document output = ((DOMEventProcessor)m_adaptor).endElement(input);
                // write output DOM
                DOMReader.read(output.getDocumentElement(), out.m_handler);
            }
            // end action with a sub DOM4J tree
            else if (TreeAction.BUILD.equals(m_action) && subtree instanceof DOM4JBuilderContentHandler) {
                // end "document" in sub tree
                endDocument(subtree);
                // extract DOM4J subtree
                org.dom4j.Document input = ((DOM4JBuilderContentHandler)subtree).getDocument();
                // call adaptor
                org.dom4j.Document output = ((DOM4JEventProcessor)m_adaptor).endElement(input);
                // write output DOM4J
                new SAXWriter(out.m_handler, out.m_handler).write(output.getRootElement());
            }
            else {
                // A null, FORWARD or SKIP action, or a subtree that is not a builder, gives the
                // adaptor the end event itself.
                m_adaptor.endElement(element, out);
            }
        }
        catch (Exception e) {
            throw toSAXException(e);
        }
        finally {
            // reset context items
            m_context.pop();
        }
    }

    public void characters(OutputXMLEventImpl out, char ch[], int start, int length)
        throws SAXException {
        // process context stack:
        XMLText text = new XMLTextImpl(m_context, new String(ch, start, length));
        // process:
        try {
            // Text and comments are built against the current context stack, so the adaptor sees
            // them at their nesting depth.
            m_adaptor.addText(text, out);
        }
        catch (Exception e) {
            throw toSAXException(e);
        }
    }
    
    public void comment(OutputXMLEventImpl out, char ch[], int start, int length) 
        throws SAXException {
        // process context stack:
        XMLComment comment = new XMLCommentImpl(m_context, new String(ch, start, length));
        // process:
        try {
            m_adaptor.addComment(comment, out);
        }
        catch (Exception e) {
            throw toSAXException(e);
        }
    }
    
    /**
     * This and the following events bypass the adaptor and go straight to the next handler.
     */
    public void ignorableWhitespace(OutputXMLEventImpl out, char ch[], int start, int length)
        throws SAXException {
        // blindly forward event
        out.m_handler.ignorableWhitespace(ch, start, length);
    }

    public void processingInstruction(OutputXMLEventImpl out, String target, String data)
        throws SAXException {
        // blindly forward event
        out.m_handler.processingInstruction(target, data);
    }
    
    public void skippedEntity(OutputXMLEventImpl out, String name)
        throws SAXException {
        // blindly forward event
        out.m_handler.skippedEntity(name);
    }

    public void startDTD(OutputXMLEventImpl out, String name, String publicId, String systemId) 
        throws SAXException {
        out.m_handler.startDTD(name, publicId, systemId);
    }
    
    public void endDTD(OutputXMLEventImpl out) 
        throws SAXException {
        out.m_handler.endDTD();
    }
    
    public void startEntity(OutputXMLEventImpl out, String name)
        throws SAXException {
        out.m_handler.startEntity(name);
    }
    
    public void endEntity(OutputXMLEventImpl out, String name)
        throws SAXException {
        out.m_handler.endEntity(name);
    }
    
    public void startCDATA(OutputXMLEventImpl out)
        throws SAXException {
        out.m_handler.startCDATA();
    }
    
    public void endCDATA(OutputXMLEventImpl out)
        throws SAXException {
        out.m_handler.endCDATA();
    }
    
    /**
     * An existing SAXException is returned as it is, so it is not wrapped again. Any other
     * exception becomes the cause of a new SAXException.
     */
    private static SAXException toSAXException(Exception e) {
        if (e instanceof SAXException) {
            return (SAXException)e;
        }
        return new SAXException(e);
    }
}

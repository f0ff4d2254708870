package fr.seltatix.lavoisier.chaining.link.renderer.sax;

import fr.seltatix.lavoisier.chaining.event.XMLCommentImpl;
import fr.seltatix.lavoisier.chaining.event.XMLElementImpl;
import fr.seltatix.lavoisier.chaining.event.XMLTextImpl;
import fr.seltatix.lavoisier.chaining.link.processor.sax.DOM4JBuilderContentHandler;
import fr.seltatix.lavoisier.chaining.link.processor.sax.DOMBuilderContentHandler;
import fr.seltatix.lavoisier.chaining.link.processor.sax.SkipTreeHandler;
import fr.seltatix.lavoisier.helpers.sax.AbstractSAXSwitch;
import fr.seltatix.lavoisier.helpers.sax.OutputStreamContentHandler;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.event.XMLText;
import fr.seltatix.lavoisier.interfaces.processor.TreeAction;
import fr.seltatix.lavoisier.interfaces.renderer.DOM4JEventRenderer;
import fr.seltatix.lavoisier.interfaces.renderer.DOMEventRenderer;
import fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Stack;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A SAX content handler receiving input events and forwarding them as XML
 * events to the adaptor; The adaptor is responsible of choosing how to process
 * a subtree, by returning an action: to skip the tree, to forward it or to
 * build it.
 * 
 * 
 */
public class XMLEventRendererContentHandler extends AbstractSAXSwitch<OutputStream> implements XMLEventHandler {

    /** The XML event renderer. */
    private XMLEventRenderer m_adaptor;

    /** The stack of XML elements as we receive them and output them. */
    private Stack<XMLElementImpl> m_stack;

    /** The stack of execution contexts. */
    private Stack m_context;

    /** Pending namespace prefix mapping. */
    private Properties m_nsMapping;

    /** Action to apply on subtree. */
    private TreeAction m_action;

    /**
     * Constructs a new <code>XMLEventRendererContentHandler</code> for the
     * given XML event renderer and output stream.
     * 
     * @param adaptor
     *            The XML event renderer.
     * @param out
     *            An output stream.
     */
    public XMLEventRendererContentHandler(XMLEventRenderer adaptor, OutputStream out) {
        // Both stacks start empty, and the pending namespace mappings and subtree action stay null
        // until the first events set them.
        super(out);
        m_adaptor = adaptor;
        m_stack = new Stack<XMLElementImpl>();
        m_context = new Stack();
        m_nsMapping = null;
        m_action = null;
    }

    /**
     * Does nothing.
     * 
     * @param out
     *            An output stream.
     * @param locator
     *            A SAX locator.
     */
    public void setDocumentLocator(OutputStream out, Locator locator) {
        ;
    }

    /**
     * Starts the document.
     * 
     * @param out
     *            An output stream.
     * @throws SAXException
     *             If an error occurs while notifying the renderer.
     */
    public void startDocument(OutputStream out) throws SAXException {
        // The renderer is started before the root context is pushed, so createContext is called
        // after startDocument.
        try {
            m_adaptor.startDocument(out);
        } catch (Exception e) {
            throw toSAXException(e);
        }
        // create first item of the stack
        Object firstChildContextItem = m_adaptor.createContext();
        // This root context stays below every element context, so the context stack is always one
        // deeper than the element stack. endDocument pops it.
        m_context.push(firstChildContextItem);
    }

    /**
     * Ends the document, by closing the output stream.
     * 
     * @param out
     *            An output stream.
     * @throws SAXException
     *             If an error occurs while notifying the renderer or closing
     *             the output stream.
     */
    public void endDocument(OutputStream out) throws SAXException {
        // only the first context item should remain on stack
        m_context.pop();
        // The root context is popped before the renderer's endDocument runs, so the context stack
        // is empty by then.
        try {
            m_adaptor.endDocument(out);
        } catch (Exception e) {
            throw toSAXException(e);
        }
        // The output is flushed and closed only if the renderer ended without error. After this
        // the handler cannot write another document to the same stream.
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            throw toSAXException(e);
        }
    }

    /**
     * Adds a namespace prefix mapping to the pending mapping properties list.
     * 
     * @param out
     *            An output stream.
     * @param prefix
     *            The namespace prefix.
     * @param uri
     *            The namespace URI.
     * @throws SAXException
     *             No SAXException is thrown.
     */
    public void startPrefixMapping(OutputStream out, String prefix, String uri) throws SAXException {
        // The list is created lazily, so null means no mapping is pending for the next element. If
        // a prefix is declared twice, the last URI wins.
        if (m_nsMapping == null) {
            m_nsMapping = new Properties();
        }
        m_nsMapping.setProperty(prefix, uri);
    }

    /**
     * Does nothing.
     * 
     * @param out
     *            An output stream.
     * @param prefix
     *            The namespace prefix.
     * @throws SAXException
     *             No SAXException is thrown.
     */
    public void endPrefixMapping(OutputStream out, String prefix) throws SAXException {
        ;
    }

    /**
     * Pushes the received XML element into the stack, forwards it to the XML
     * event renderer and sets the subtree action.
     * 
     * @param out
     *            An output stream.
     * @param ns
     *            The namespace URI.
     * @param localName
     *            The local name (without prefix).
     * @param qName
     *            The qualified name (with prefix).
     * @param attributes
     *            The specified or defaulted attributes.
     * @return options of processing the subtree.
     * @throws SAXException
     *             If an error occurs with the renderer.
     */
    public XMLEventHandler startElement(OutputStream out, String ns, String localName, String qName, Attributes attributes)
            throws SAXException {

        // create next item of the stack
        Object nextSiblingContextItem = m_adaptor.createContext();
        // The element's context is pushed before the element is built, so the element sees its own
        // context on top. endElement pops it in a finally block.
        m_context.push(nextSiblingContextItem);
        // create element
        XMLElementImpl element = new XMLElementImpl(m_context, ns, localName, qName, m_nsMapping, attributes);
        // push it onto element stack
        m_stack.push(element);

        // The action is kept in a field because endElement reads it to decide whether a built
        // document must be forwarded instead of the plain closing element.
        try {
            // forward received event to adaptor
            m_action = m_adaptor.startElement(element, out);
        } catch (Exception e) {
            throw toSAXException(e);
        }

        // reset prefix mapping, already attached to this element
        m_nsMapping = null;

        // A null action means this handler goes on receiving the subtree events itself.
        if (m_action != null) {
            switch (m_action) {
            case BUILD:
                // return a content handler which creates a DOM tree, which will
                // be forwarded to the
                // adaptor, as soon as the element closes.
                if (m_adaptor instanceof DOMEventRenderer) {
                    // The builder is started here so it can take the subtree events at once.
                    // endElement ends it and passes the finished document to the renderer.
                    return startDocument(new DOMBuilderContentHandler());
                } else if (m_adaptor instanceof DOM4JEventRenderer) {
                    return startDocument(new DOM4JBuilderContentHandler());
                } else {
                    // Only DOM and DOM4J renderers can receive a built tree. Any other renderer
                    // that asks for BUILD makes parsing fail here.
                    throw new SAXException("[ADAPTOR ERROR] Adaptor is not a DOM[4J]EventProcessor: "
                            + m_adaptor.getClass().getSimpleName());
                }

            // With FORWARD, the subtree is written as raw XML to the output and never reaches the
            // renderer.
            case FORWARD:
                // return a content handler which output the received event as
                // XML on the given output stream,
                // thus forwarding all received events.
                return new OutputStreamContentHandler(out);

            // With SKIP, the subtree events are discarded, though the closing tag still reaches
            // endElement.
            case SKIP:
                // return a content handler which skips the entire subtree
                return new SkipTreeHandler();
            }
        }

        // default: process sub-tree
        // Returning null keeps this handler for the children. The pending mappings were already
        // attached to this element, so they were cleared first to keep them off the next element.
        return null;
    }

    /**
     * Pops the element pushed onto the stack, creates and forwards the
     * corresponding closing XML element to the XML event renderer.
     * <ul>
     * <li>If a tree has been specified to be built, it ends the built
     * document, then forwards the resulting DOM or DOM4J document to the
     * adaptor.</li>
     * <li>Otherwise, it forwards the closing XML element to the adaptor.</li>
     * </ul>
     * 
     * @param out
     *            An output stream.
     * @param ns
     *            The namespace URI.
     * @param localName
     *            The local name (without prefix).
     * @param qName
     *            The qualified name (with prefix).
     * @param subtree
     *            The handler which received the sub-tree.
     * @throws SAXException
     *             If an error occurs while processing the node with the
     *             renderer.
     */
    public void endElement(OutputStream out, String ns, String localName, String qName, XMLEventHandler subtree)
            throws SAXException {

        // pop current element from stack
        XMLElementImpl oldElement = m_stack.pop();
        // create closing XML element
        XMLElementImpl element = new XMLElementImpl(m_context, ns, localName, qName, oldElement);

        // check if XML element is properly closed
        if (ns != null && !"".equals(ns) && !ns.equals(element.getNamespaceURI())) {
            // Only a non-empty closing namespace is checked. A null or empty one is accepted
            // whatever the opening namespace was.
            throw new SAXException("Unexpected closing namespace: " + ns + " instead of " + element.getNamespaceURI());
        }
        // A null local name skips this check.
        if (localName != null && !localName.equals(element.getTag())) {
            throw new SAXException("Unexpected closing tag: " + localName + " instead of " + element.getTag());
        }

        try {
            // The built document is forwarded only when the action is BUILD and the subtree
            // handler has the matching builder type. Every other case falls through to the plain
            // closing element.
            if (TreeAction.BUILD.equals(m_action) && subtree instanceof DOMBuilderContentHandler) {
                // document is finished
                endDocument(subtree);
                // get DOM document
                Document document = ((DOMBuilderContentHandler) subtree).getDOMTree();
                // forward document to renderer
                ((DOMEventRenderer) m_adaptor).endElement(document, out);

            } else if (TreeAction.BUILD.equals(m_action) && subtree instanceof DOM4JBuilderContentHandler) {
                // document is finished
                endDocument(subtree);
                // get DOM4J document
                org.dom4j.Document document = ((DOM4JBuilderContentHandler) subtree).getDocument();
                // forward document to renderer
                ((DOM4JEventRenderer) m_adaptor).endElement(document, out);

            } else {
                // Reached for a null, FORWARD or SKIP action. The closing element is built from
                // the popped opening element.
                m_adaptor.endElement(element, out);
            }
        } catch (Exception e) {
            // The context is popped even when the renderer fails, so the context stack stays in
            // step with the element stack, which was already popped above.
            throw toSAXException(e);
        } finally {
            // pop last item context
            m_context.pop();
        }
    }

    /**
     * Forwards the XML text event to the XML event renderer.
     * 
     * @param out
     *            An output stream.
     * @param ch
     *            The characters.
     * @param start
     *            The start position in the character array.
     * @param length
     *            The number of characters to use from the character array.
     * @throws SAXException
     *             If an error occurs while processing the text with the
     *             renderer.
     */
    public void characters(OutputStream out, char[] ch, int start, int length) throws SAXException {
        // create text node
        XMLText text = new XMLTextImpl(m_context, new String(ch, start, length));
        // SAX may split one text node into several calls, and each chunk is forwarded to the
        // renderer as a separate text event.
        try {
            // forward received text to adaptor
            m_adaptor.addText(text, out);
        } catch (Exception e) {
            throw toSAXException(e);
        }
    }

    /**
     * Forwards the XML comment event to the XML event renderer.
     * 
     * @param out
     *            An output stream.
     * @param ch
     *            The characters.
     * @param start
     *            The start position in the character array.
     * @param length
     *            The number of characters to use from the character array.
     * @throws SAXException
     *             If an error occurs while processing the node with the
     *             renderer.
     */
    public void comment(OutputStream out, char[] ch, int start, int length) throws SAXException {
        // create comment node
        XMLComment comment = new XMLCommentImpl(m_context, new String(ch, start, length));
        // Each comment is forwarded with the current context stack, like text.
        try {
            // forward received comment to adaptor
            m_adaptor.addComment(comment, out);
        } catch (Exception e) {
            throw toSAXException(e);
        }
    }

    /**
     * Does nothing.
     * 
     * @param out
     *            An output stream.
     * @param ch
     *            The characters.
     * @param start
     *            The start position in the character array.
     * @param length
     *            The number of characters to use from the character array.
     */
    public void ignorableWhitespace(OutputStream out, char[] ch, int start, int length) throws SAXException {
        // Ignorable whitespace is dropped and never reaches the renderer.
        ;
    }

    /**
     * Does nothing.
     * 
     * @param out
     *            An output stream.
     * @param target
     *            The processing instruction target.
     * @param data
     *            The processing instruction data, or null if none was supplied.
     *            The data does not include any whitespace separating it from the
     *            target.
     */
    public void processingInstruction(OutputStream out, String target, String data) throws SAXException {
        ;
    }

    /**
     * Does nothing.
     * 
     * @param out
     *            An output stream.
     * @param name
     *            The name of the skipped entity. If it is a parameter entity,
     *            the name will begin with '%', and if it is the external DTD
     *            subset, it will be the string "[dtd]".
     */
    public void skippedEntity(OutputStream out, String name) throws SAXException {
        ;
    }

    /**
     * Does nothing.
     * 
     * @param out
     *            An output stream.
     * @param name
     *            The document type name.
     * @param publicId
     *            The declared public identifier for the external DTD subset, or
     *            null if none was declared.
     * @param systemId
     *            The declared system identifier for the external DTD subset, or
     *            null if none was declared.
     */
    public void startDTD(OutputStream out, String name, String publicId, String systemId) throws SAXException {
        ;
    }

    /**
     * Does nothing.
     * 
     * @param out
     *            An output stream.
     */
    public void endDTD(OutputStream out) throws SAXException {
        ;
    }
    
    /**
     * Does nothing.
     * 
     * @param out
     *            An output stream.
     * @param name
     *            Name of the entity.
     * @exception SAXException
     *                The application may raise an exception.
     */
    public void startEntity(OutputStream out, String name) throws SAXException {
        ;
    }
    
    /**
     * Does nothing.
     * 
     * @param out
     *            An output stream.
     * @param name
     *            Name of the entity.
     * @exception SAXException
     *                The application may raise an exception.
     */
    public void endEntity(OutputStream out, String name) throws SAXException {
        ;
    }

    /**
     * Does nothing.
     * 
     * @param out
     *            An output stream.
     * @exception SAXException
     *                The application may raise an exception.
     */
    public void startCDATA(OutputStream out) throws SAXException {
        ;
    }

    /**
     * Does nothing.
     * 
     * @param out
     *            An output stream.
     * @exception SAXException
     *                The application may raise an exception.
     */
    public void endCDATA(OutputStream out) throws SAXException {
        ;
    }
    
    /**
     * Converts the given exception into a SAX exception.
     * 
     * @param e
     *            The Exception to "encapsulate".
     * @return the given exception if it is already a SAXException, otherwise
     *         a SAXException encapsulating the given Exception.
     */
    private static SAXException toSAXException(Exception e) {
        // A SAXException is returned as it is, so it is not wrapped twice.
        if (e instanceof SAXException) {
            return (SAXException) e;
        }
        return new SAXException(e);
    }
}

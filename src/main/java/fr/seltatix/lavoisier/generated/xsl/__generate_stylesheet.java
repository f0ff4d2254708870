/*
 * Generates an XSLT stylesheet from a configuration document whose root element is config.
 * topLevel first stores the XSLT namespace URI in the XSL result tree fragment, which every
 * generated element reads, so it must run before template.0. applyTemplates descends through
 * document, element and view-template nodes and hands only a config element directly under the
 * document node to template.0. That template writes a stylesheet with one include per distinct
 * view-template stylesheet, chosen by __generate_stylesheet$0. It follows them with an xml output
 * setting and a template that matches every element, copies its attributes and applies templates
 * to its children.
 */
package fr.seltatix.lavoisier.generated.xsl;

import com.sun.org.apache.xalan.internal.xsltc.DOM;
import com.sun.org.apache.xalan.internal.xsltc.StripFilter;
import com.sun.org.apache.xalan.internal.xsltc.TransletException;
import com.sun.org.apache.xalan.internal.xsltc.dom.CurrentNodeListIterator;
import com.sun.org.apache.xalan.internal.xsltc.runtime.AbstractTranslet;
import com.sun.org.apache.xalan.internal.xsltc.runtime.StringValueHandler;
import com.sun.org.apache.xml.internal.dtm.DTMAxisIterator;
import com.sun.org.apache.xml.internal.serializer.SerializationHandler;
import org.xml.sax.SAXException;

public class __generate_stylesheet extends AbstractTranslet implements StripFilter {

    // internal data members; the static tables are initialized in the class initializer
    public DOM XSL;
    /**
     * Set by transform; __generate_stylesheet$0 reads it back through this translet.
     */
    public DOM _dom;
    protected static String[] _sNamesArray;
    protected static String[] _sUrisArray;
    protected static int[] _sTypesArray;
    protected static String[] _sNamespaceArray;

    // static data members initialized in class initializer
    protected static char[] _scharData0;

    
	// declare keys (used by the key() function)
    public void buildKeys(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int current) throws TransletException {

    }

    /**
     * Whitespace-only text is stripped only inside elements of the config namespace.
     */
    public final boolean stripSpace(DOM document, int node, int type) {
        if ( document.getNamespaceName(node).compareTo("http://software.seltatix.fr/lavoisier/config.xsd")!=0) {return false;}
        return true;


    }

	// top-level variables
    public void topLevel(DOM document, DTMAxisIterator iterator, SerializationHandler handler) throws SAXException {
        document.getIterator().next();
        // Builds the XSL variable as a small result tree holding all 36 characters of _scharData0,
        // the XSLT namespace URI.
        DOM return_val = document.getResultTreeFrag(32, 0,false);
        SerializationHandler handler0;
        handler0 = return_val.getOutputDomBuilder();
        handler0.startDocument();
        /* XSL variable: the XSLT namespace URI */
        handler0.characters(_scharData0, 0, 36);
        handler0.endDocument();
        final DOM XSL_1 = return_val;
        // Kept in a field because template.0 reads it for every element it writes.
        this.XSL = XSL_1;
        // Installs the whitespace strip filter before any template runs.
        document.setFilter(this);
    }

	// config template
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$0(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int node) throws SAXException {

        handler.startElement("stylesheet");
        // The empty prefix makes the XSLT URI the default namespace; each child element declares
        // it again, so every generated element is in the XSLT namespace without a prefix.
        handler.namespaceAfterStartElement("", XSL.getStringValue());/* <http://www.w3.org/1999/XSL/Transform>stylesheet */
        handler.addAttribute("version", "1.0");
        /* <version>1.0 */
        
        {
            // one include per view-template whose stylesheet differs from all preceding ones
            DTMAxisIterator _itr = new CurrentNodeListIterator(document.getTypedAxisIterator(3, 16)  // child::view-template
                    , new __generate_stylesheet$0(), node, this).setStartNode(node);
            int j;
            // Only view-templates accepted by __generate_stylesheet$0 are visited, so a stylesheet
            // listed twice yields a single include.
            while ((j = _itr.next()) > 0) {
                handler.startElement("include");
                handler.namespaceAfterStartElement("", XSL.getStringValue());/* <http://www.w3.org/1999/XSL/Transform>include */
                // The attribute text is collected through the translet's shared string-value
                // handler and read back as the href value.
                StringValueHandler stringValueHandler = super.stringValueHandler;
                document.characters(document.getTypedAxisIterator(2, 15).setStartNode(j).next(), stringValueHandler);  // attribute::stylesheet
                handler.addAttribute("href", stringValueHandler.getValue());
                handler.endElement("include");
            }
            
        }
        
        handler.startElement("output");
        handler.namespaceAfterStartElement("", XSL.getStringValue());/* <http://www.w3.org/1999/XSL/Transform>output */
        handler.addAttribute("method", "xml");
        /* <method>xml */
        handler.endElement("output");
        // The generated template copies each element, copies its attributes through select="@*"
        // and applies templates to its children.
        handler.startElement("template");
        handler.namespaceAfterStartElement("", XSL.getStringValue());/* <http://www.w3.org/1999/XSL/Transform>template */
        handler.addAttribute("match", "*");
        /* <match>* */
        handler.startElement("copy");
        handler.namespaceAfterStartElement("", XSL.getStringValue());/* <http://www.w3.org/1999/XSL/Transform>copy */
        handler.startElement("copy-of");
        handler.namespaceAfterStartElement("", XSL.getStringValue());/* <http://www.w3.org/1999/XSL/Transform>copy-of */
        handler.addAttribute("select", "@*");
        /* <select>@* */
        handler.endElement("copy-of");
        handler.startElement("apply-templates");
        handler.namespaceAfterStartElement("", XSL.getStringValue());/* <http://www.w3.org/1999/XSL/Transform>apply-templates */
        handler.endElement("apply-templates");
        handler.endElement("copy");
        handler.endElement("template");
        handler.endElement("stylesheet");
    }

	// Main apply-templates method (dispatch table for all templates)
    public final void applyTemplates(DOM document, DTMAxisIterator iterator, SerializationHandler handler) throws SAXException {
        int node;
        while ((node = iterator.next()) >= 0) {
            switch (document.getExpandedTypeID(node)) {
                case 9:     // DOCUMENT NODE
                case 0:     // root
                case 1:     // element


                    case 16:     // view-template

                    // Document, root, plain element and view-template nodes only forward to their
                    // children, so the walk goes on below them.
                    applyTemplates(document, document.getChildren(node), handler);
                    break;
                case 14:     // config
                    int n_14 = node;
						// A config element becomes the stylesheet only when its parent is the
						// document node; a nested config is just descended into. For document,
						// then config, template.0 runs; for document, then another element, then
						// config, the inner config is treated like any element.
						if ( document.getExpandedTypeID(document.getParent(n_14))  // parent
                                                                != 9) {  // DOCUMENT NODE
							node = n_14;
							applyTemplates(document, document.getChildren(node), handler);
						} else {

							http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$0(document, iterator, handler, n_14);

						}
                    break;
						
                case 2:     // attribute::*
                case 3:     // text()
                case 15:     // attribute::stylesheet
                    // Attribute and text nodes are written as plain text, so text outside a
                    // top-level config element appears in the output.
                    document.characters(node, handler);
                    break;
            }
        }
    }

	// constructor
    public __generate_stylesheet(){
        // Registers the static tables with AbstractTranslet and sets indented XML output.
        super.namesArray = _sNamesArray;
        super.urisArray = _sUrisArray;
        super.typesArray = _sTypesArray;
        super.namespaceArray = _sNamespaceArray;
        super.transletVersion = 101;
        super._method = "xml";
        super._doctypeSystem = null;
        super._doctypePublic = null;
        super._indent = true;
        super._indentamount = 4;
    }

	
	
	// The compiled translet writes to a single handler: the first one.
	public void transform(DOM document, SerializationHandler[] handlers) throws TransletException {
	    // Only the first handler receives output; an empty array throws
	    // ArrayIndexOutOfBoundsException.
	    transform(document, handlers[0]);
	}

	public void transform(DOM document, com.sun.org.apache.xml.internal.dtm.DTMAxisIterator iterator, SerializationHandler handler) throws TransletException {
      try {
        // _dom must be set before topLevel and applyTemplates, since the filter reads it through
        // this translet.
        _dom = (DOM)makeDOMAdapter(document);
        transferOutputSettings(handler);
        // topLevel must come before the first template, because it creates XSL and installs the
        // strip filter.
        topLevel(_dom, iterator, handler);
        handler.startDocument();
        applyTemplates(_dom, iterator, handler);
        handler.endDocument();
      } catch (TransletException e) {
        throw e;
      } catch (SAXException e) {
        throw new TransletException(e);
      }
    }

	// static constructor
    static  { 
	// Custom expanded type IDs follow this order from 14: config 14, stylesheet 15 and
	// view-template 16, as the case labels show; stylesheet is an unprefixed attribute.
	_sNamesArray = new String[] {"config", "stylesheet", "view-template"};
	_sUrisArray = new String[] { "http://software.seltatix.fr/lavoisier/config.xsd", null, "http://software.seltatix.fr/lavoisier/config.xsd"};
	_sTypesArray = new int[] { 1, 2, 1};
	_sNamespaceArray = new String[] {};
	_scharData0 = new char[] { 'h', 't', 't', 'p', ':', '/', '/', 'w', 'w', 'w', '.', 'w', '3', '.', 'o', 'r', 'g', '/', '1', '9', '9', '9', '/', 'X', 'S', 'L', '/', 'T', 'r', 'a', 'n', 's', 'f', 'o', 'r', 'm'};

		}

}

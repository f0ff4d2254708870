/*
 * Rewrites a configuration document in the config namespace so that each for element nested in a
 * view's processors becomes a view of its own. For every view with processors/for children,
 * template.0 first writes one new view per for, named from the enclosing view's name plus an index
 * and holding the for's child elements. It then copies the original view, where template.1
 * replaces each such for with an InsertXmlProcessor processor whose xml parameter evaluates that
 * new view. applyTemplates is the single dispatch point that picks the template by expanded type
 * ID, and template.3 and template.2 copy other elements and attributes unchanged. transform must
 * set _dom and run topLevel before any template, because topLevel installs the whitespace filter
 * and __for$0 reads _dom.
 */
package fr.seltatix.lavoisier.generated.xsl;

import com.sun.org.apache.xalan.internal.xsltc.DOM;
import com.sun.org.apache.xalan.internal.xsltc.StripFilter;
import com.sun.org.apache.xalan.internal.xsltc.TransletException;
import com.sun.org.apache.xalan.internal.xsltc.dom.CurrentNodeListIterator;
import com.sun.org.apache.xalan.internal.xsltc.dom.StepIterator;
import com.sun.org.apache.xalan.internal.xsltc.dom.UnionIterator;
import com.sun.org.apache.xalan.internal.xsltc.runtime.AbstractTranslet;
import com.sun.org.apache.xalan.internal.xsltc.runtime.BasisLibrary;
import com.sun.org.apache.xml.internal.dtm.DTMAxisIterator;
import com.sun.org.apache.xml.internal.serializer.SerializationHandler;
import org.xml.sax.SAXException;

public class __for extends AbstractTranslet implements StripFilter {

    // internal data members; the static tables are initialized in the class initializer
    public DOM _dom;
    /**
     * Name tables for the custom node types; their expanded type IDs start at 14 in this order, so
     * processors is 14, view 16 and nodes 21, matching the case labels in applyTemplates.
     */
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
     * Returns true, allowing whitespace-only text to be stripped, only for nodes in the config
     * namespace; whitespace in any other namespace is kept.
     */
    public final boolean stripSpace(DOM document, int node, int type) {
        if ( document.getNamespaceName(node).compareTo("http://software.seltatix.fr/lavoisier/config.xsd")!=0) {return false;}

        return true;


    }

    public void topLevel(DOM document, DTMAxisIterator iterator, SerializationHandler handler) throws SAXException {
        document.getIterator().next();
        // Installs this translet as the strip filter, so whitespace-only text under config
        // elements is gone before applyTemplates sees it; transform calls this before the first
        // template.
        document.setFilter(this);
    }

	// element copier (used when no other template matches)
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$3(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int node) throws SAXException {
        // The returned name is reused for the closing endElement call; with a null result nothing
        // is copied and the children are not visited.
        String str = document.shallowCopy(node, handler);
        if (str != null) {
            int j;
            // j keeps the name's length: with an empty name no element was started, so no end tag
            // is written at the end.
            if ((j = str.length()) != 0) {

            }
            // Attributes, child elements and text are dispatched through applyTemplates; comments
            // are selected too, but no case in applyTemplates matches them, so they are not
            // written.
            applyTemplates(document, new UnionIterator(document)
                                    .addIterator(document.getAxisIterator(2))  // attribute::*
                                    .addIterator(document.getTypedAxisIterator(3, 1))  // child elements
                                    .addIterator(document.getTypedAxisIterator(3, 3))  // child text
                                    .addIterator(document.getTypedAxisIterator(3, 8))  // child comments
                                    .setStartNode(node), handler);
            if (j != 0) {handler.endElement(str);}
        }
    }

	// for templates
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$1(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int node) throws SAXException {
            int i;

        // The processor written here points, through its xml parameter, at the view that
        // template.0 generated for the same for.
        handler.startElement("processor");
        handler.namespaceAfterStartElement("", "http://software.seltatix.fr/lavoisier/config.xsd");
        handler.addUniqueAttribute("type", "InsertXmlProcessor", 1);
        handler.startElement("parameter");
        handler.addUniqueAttribute("name", "namespaces", 1);
        {
            // Walks the namespace children of the ancestor view in document order and writes one
            // entry per namespace: the key is its prefix attribute, or an empty string when that
            // is absent, and the text is its uri attribute.
            DTMAxisIterator _itr = document.orderNodes(new StepIterator(document.getTypedAxisIterator(0, 16)  // ancestor::view
                    , document.getTypedAxisIterator(3, 18)  // child::namespace
                    ), node).setStartNode(node);
            int j;
            while ((j = _itr.next()) > 0) {
                handler.startElement("entry");
                handler.namespaceAfterStartElement("", "http://software.seltatix.fr/lavoisier/config.xsd");
                handler.addUniqueAttribute("key", (i = document.getTypedAxisIterator(2, 19)  // attribute::prefix
                .setStartNode(j).next()) >= 0 ? document.getStringValueX(i): "", 0);
                document.characters(document.getTypedAxisIterator(2, 20).setStartNode(j).next(), handler);  // attribute::uri
                handler.endElement("entry");
            }
        }
        
        handler.endElement("parameter");
        handler.startElement("parameter");
        handler.addUniqueAttribute("name", "nodes", 1);
        // The nodes parameter carries the for's nodes attribute text unchanged.
        document.characters(document.getTypedAxisIterator(2, 21).setStartNode(node).next(), handler);  // attribute::nodes
        handler.endElement("parameter");
        handler.startElement("parameter");
        handler.addUniqueAttribute("name", "xml", 1);
        // Builds the same name that template.0 gives the generated view: the ancestor view's name,
        // an underscore, and the count of preceding for siblings. For view "v" and its second for,
        // the count is 1 and eval becomes view('v_1', path('')); with no ancestor view name the
        // name part is empty.
        handler.addUniqueAttribute("eval", "view('" + ((i = new StepIterator(document.getTypedAxisIterator(0, 16)  // ancestor::view
                    , document.getTypedAxisIterator(2, 17)  // attribute::name
                    ).setStartNode(node).next()) >= 0 ? document.getStringValueX(i): "") + "_" + Integer.toString(BasisLibrary.countF(document.getTypedAxisIterator(12, 15).setStartNode(node))) + "', path(''))", 0);
        handler.endElement("parameter");
        handler.endElement("processor");
    }

	// attribute copier
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$2(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int node) throws SAXException {

        // Copies the attribute node as it is; the element copier routes every attribute it visits
        // here.
        document.copy(node, handler);

    }

	// view
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$0(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int node) throws SAXException {
        int i;

        // one generated view per processors/for child
        {
            // Each processors/for child j yields one new view before the original is copied, so
            // the generated views come before their source view in the output.
            DTMAxisIterator _itr = new StepIterator(document.getTypedAxisIterator(3, 14)  // child::processors
                    , document.getTypedAxisIterator(3, 15)  // child::for
                    ).setStartNode(node);
            int j;
            while ((j = _itr.next()) > 0) {
                handler.startElement("view");
                handler.namespaceAfterStartElement("", "http://software.seltatix.fr/lavoisier/config.xsd");
                StringBuffer stringbuffer = new StringBuffer();
                // The name is the ancestor view's name, an underscore and the number of for
                // elements before j among its siblings; for view "v" the first for gives "v_0" and
                // the third "v_2". template.1 computes the same string, which links each processor
                // to its view.
                handler.addAttribute("name", stringbuffer.append((i = new StepIterator(document.getTypedAxisIterator(0, 16)  // ancestor::view
                    
                                        , document.getTypedAxisIterator(2, 17)  // attribute::name
                                        ).setStartNode(j)
                    .next()) >= 0 ? document.getStringValueX(i): "").append("_").append(Integer.toString(BasisLibrary.countF(document.getTypedAxisIterator(12, 15).setStartNode(j)))).toString());
                // post-processors is fixed here, and the filter in the next step keeps the source
                // view's own name and post-processors attributes from being copied over these two.
                handler.addAttribute("post-processors", "disable-default-processors");
                // Copies the ancestor view's remaining attributes through __for$0, which rejects
                // name and post-processors.
                document.copy(document.orderNodes(
                                new StepIterator(document.getTypedAxisIterator(0, 16)  // ancestor::view
                                    , new CurrentNodeListIterator(document.getAxisIterator(2), new __for$0(), j, this))  // attribute::*
                    , j).setStartNode(j), handler);
                // Copies the ancestor view's namespace child elements into the generated view,
                // where template.1 entries and eval can rely on the same prefixes.
                document.copy(document.orderNodes(
                                new StepIterator(document.getTypedAxisIterator(0, 16)  // ancestor::view
                                    , document.getTypedAxisIterator(3, 18)  // child::namespace
                                    ), j).setStartNode(j), handler);
                handler.startElement("info");
                handler.startElement("category");
                // The category text is the first six characters of _scharData0, and the authorized
                // entry below uses the remaining nine; these offsets must match the array built in
                // the class initializer.
                handler.characters(_scharData0, 0, 6);
                handler.endElement("category");
                handler.endElement("info");
                handler.startElement("authorized");
                handler.startElement("entry");
                handler.characters(_scharData0, 6, 9);
                handler.endElement("entry");
                handler.endElement("authorized");
                // The for's child elements become the content of the generated view; only elements
                // are selected, so text and comments directly under the for are not carried over.
                applyTemplates(document, document.getTypedAxisIterator(3, 1)  // child elements
                    .setStartNode(j), handler);
                handler.endElement("view");
            }
        }

        // copy of the original view
        String str = document.shallowCopy(node, handler);
        if (str != null) {
            int j;
            if ((j = str.length()) != 0) {

            }
            // Attributes are copied directly rather than dispatched; children then go through
            // applyTemplates, where processors reaches template.3 and its for children reach
            // template.1.
            document.copy(document.getAxisIterator(2).setStartNode(node), handler);
            applyTemplates(document, new UnionIterator(document)
                                    .addIterator(document.getTypedAxisIterator(3, 1))  // child elements
                                    .addIterator(document.getTypedAxisIterator(3, 3))  // child text
                                    .addIterator(document.getTypedAxisIterator(3, 8))  // child comments
                                    .setStartNode(node), handler);
            if (j != 0) {handler.endElement(str);}
        }
    }

	// Main apply-templates method (dispatch table for all templates)
    public final void applyTemplates(DOM document, DTMAxisIterator iterator, SerializationHandler handler) throws SAXException {
        int node;
        // Loops until the iterator returns a negative handle; each node is routed by its expanded
        // type ID, and a type without a case is skipped.
        while ((node = iterator.next()) >= 0) {
            switch (document.getExpandedTypeID(node)) {
                case 9:     // DOCUMENT NODE
                case 0:     // root
                    // Document and root nodes only forward to their children, so the whole tree is
                    // reached from the root.
                    applyTemplates(document, document.getChildren(node), handler);
                    break;
                case 1:     // element
                case 14:     // processors
                case 18:     // namespace
                    http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$3(document, iterator, handler, node);
                    break;
                case 16:     // view
                    int n_16 = node;
						DTMAxisIterator _i_16 = new StepIterator(document.getTypedAxisIterator(3, 14)   // child::processors
							, document.getTypedAxisIterator(3, 15)   // child::for
							).setStartNode(node);
						// A view takes template.0 only when it has at least one processors/for
						// child; otherwise template.3 copies it unchanged.
						if (_i_16.next() >= 0) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$0(document, iterator, handler, n_16);
                    } else {
                        node=n_16;
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$3(document, iterator, handler, node);
                    }
                    break;

                case 17:     // attribute::name
                case 19:     // attribute::prefix
                case 20:     // attribute::uri
                case 21:     // attribute::nodes
                case 2:     // attribute::*
                    http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$2(document, iterator, handler, node);
                    break;

                case 15:     // for
                    int n_15 = node;
						
							// template.1 applies only when the parent is processors and the
							// grandparent is view; a for anywhere else is copied as a plain
							// element. The parent lookup overwrites node, so it is reset to n_15
							// before the copier uses it.
							if  (document.getExpandedTypeID(node = document.getParent(n_15)) != 14  // processors
								|| document.getExpandedTypeID(document.getParent(node))!=16) {   // view
								node = n_15;
								http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$3(document, iterator, handler, node);
							} else {
								
								// apply the template of view/processors/for
								http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$1(document, iterator, handler, n_15);
							}
                    break;

                case 3:     // text()
                    // Text reaching here has already passed the strip filter, so whitespace-only
                    // text inside config elements never arrives.
                    document.characters(node, handler);
                    break;

            }
        }
    }

	// constructor
    public __for(){
        // Hands the static name tables to AbstractTranslet and sets XML output indented by four
        // spaces; the class initializer fills those tables before any instance exists.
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
        // The adapted DOM is kept in _dom because __for$0 reads it from the translet while
        // filtering.
        _dom = (DOM)makeDOMAdapter(document);
        transferOutputSettings(handler);
        // topLevel runs before startDocument, so the strip filter is in place before the first
        // node is dispatched.
        topLevel(_dom, iterator, handler);
        handler.startDocument();
        applyTemplates(_dom, iterator, handler);
        handler.endDocument();
      } catch (TransletException e) {
        throw e;
      } catch (SAXException e) {
        // SAX failures are wrapped so that callers only deal with TransletException.
        throw new TransletException(e);
      }
    }

	// static constructor
    static  { 
	// Index i in each array describes the same name: attributes have a null URI and type 2,
	// elements the config URI and type 1.
	_sNamesArray = new String[] {"processors", "for", "view", "name", "namespace", "prefix", "uri", "nodes"};
	_sUrisArray = new String[] { "http://software.seltatix.fr/lavoisier/config.xsd", "http://software.seltatix.fr/lavoisier/config.xsd", "http://software.seltatix.fr/lavoisier/config.xsd", null, "http://software.seltatix.fr/lavoisier/config.xsd", null, null, null};
	_sTypesArray = new int[] { 1, 1, 1, 2, 1, 2, 2, 2};
	_sNamespaceArray = new String[] {};
	_scharData0 = new char[] { 'H', 'i', 'd', 'd', 'e', 'n', '1', '2', '7', '.', '0', '.', '0', '.', '1'};

		}

}

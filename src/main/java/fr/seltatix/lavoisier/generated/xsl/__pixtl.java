/*
 * Rewrites XML in the config namespace with the XSLT translet runtime. transform wraps the input
 * in a DOM adapter built from the static name tables, installs stripSpace as the whitespace filter
 * and runs applyTemplates from the given iterator. applyTemplates copies most nodes unchanged, but
 * an element whose parent has type 14 and which is not type 15 or 16 goes to template 0. Template
 * 0 turns it into a processor element with a type attribute and several parameter elements. It
 * hands the node's settings to applyTemplates1, which writes one parameter per setting through
 * templates 3 to 6. Template 6 calls applyTemplates2 to build each parameter name from fixed
 * slices of _scharData0, using the stringValueHandler inherited from AbstractTranslet, which
 * template 0 also uses.
 */
package fr.seltatix.lavoisier.generated.xsl;

import com.sun.org.apache.xalan.internal.xsltc.DOM;
import com.sun.org.apache.xalan.internal.xsltc.StripFilter;
import com.sun.org.apache.xalan.internal.xsltc.TransletException;
import com.sun.org.apache.xalan.internal.xsltc.dom.CurrentNodeListIterator;
import com.sun.org.apache.xalan.internal.xsltc.dom.SingletonIterator;
import com.sun.org.apache.xalan.internal.xsltc.dom.StepIterator;
import com.sun.org.apache.xalan.internal.xsltc.dom.UnionIterator;
import com.sun.org.apache.xalan.internal.xsltc.runtime.AbstractTranslet;
import com.sun.org.apache.xalan.internal.xsltc.runtime.BasisLibrary;
import com.sun.org.apache.xalan.internal.xsltc.runtime.Node;
import com.sun.org.apache.xalan.internal.xsltc.runtime.StringValueHandler;
import com.sun.org.apache.xml.internal.dtm.Axis;
import com.sun.org.apache.xml.internal.dtm.DTMAxisIterator;
import com.sun.org.apache.xml.internal.serializer.SerializationHandler;
import com.sun.org.apache.xml.internal.serializer.ToXMLStream;

import java.io.StringWriter;

public class __pixtl extends AbstractTranslet implements StripFilter {



    /**
     * The DOM calls this once topLevel has installed it with setFilter. It returns true, allowing
     * whitespace-only text to be stripped, exactly when the node's namespace URI equals the config
     * namespace, and false for every other namespace.
     */
    public final boolean stripSpace(DOM document, int node, int type) {
        if (document.getNamespaceName(node).compareTo("http://schemas.example/config.xsd")!=0) {
            return false;
        }
        else {
            return true;
        }
    }


    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$1(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {

    }


    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$2(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {

    }


    // Turns a processor declaration into a generic processor element with its parameters
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$0(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        // Opens the processor element and declares the config namespace as its default before any
        // attribute is added. The type attribute is attached only after the chain below has chosen
        // its text.
        handler.startElement("processor");
        handler.namespaceAfterStartElement("","http://schemas.example/config.xsd");
        // The inherited stringValueHandler is shared with template 6, which fills it with
        // parameter names. The type text collected here is read at the addUniqueAttribute call,
        // before applyTemplates1 runs, so the two texts never mix.
        StringValueHandler stringValueHandler = super.stringValueHandler;
        StringValueHandler processorTypeHandler = stringValueHandler;
        // Chooses the type text from the node's expanded type ID. The first matching branch wins
        // and writes one fixed slice of _scharData0 into the collector. For example, a type 18
        // node whose type 19 attribute equals parent gets the 23 characters at offset 32, while a
        // type 18 node without that value falls to the 15 characters at offset 55.
        if (17==document.getExpandedTypeID(currentNode)) {
            processorTypeHandler.characters(_scharData0, 8, 24);
        }
        else if (18==document.getExpandedTypeID(currentNode) && BasisLibrary.compare(document.getTypedAxisIterator(Axis.ATTRIBUTE, 19).setStartNode(currentNode), "parent", 0, document)) {
            processorTypeHandler.characters(_scharData0, 32, 23);
        }
        else if (18==document.getExpandedTypeID(currentNode) && !BasisLibrary.compare(document.getTypedAxisIterator(Axis.ATTRIBUTE, 19).setStartNode(currentNode), "parent", 0, document)) {
            processorTypeHandler.characters(_scharData0, 55, 15);
        }
        else if (20==document.getExpandedTypeID(currentNode)) {
            processorTypeHandler.characters(_scharData0, 70, 14);
        }
        else if (21==document.getExpandedTypeID(currentNode)) {
            processorTypeHandler.characters(_scharData0, 84, 13);
        }
        else if (22==document.getExpandedTypeID(currentNode)) {
            processorTypeHandler.characters(_scharData0, 97, 15);
        }
        else if (23==document.getExpandedTypeID(currentNode)) {
            processorTypeHandler.characters(_scharData0, 112, 16);
        }
        else if (24==document.getExpandedTypeID(currentNode) && document.getTypedAxisIterator(Axis.CHILD, 25).setStartNode(currentNode).next()>=0) {
            processorTypeHandler.characters(_scharData0, 128, 14);
        }
        else if (24==document.getExpandedTypeID(currentNode) && document.getTypedAxisIterator(Axis.CHILD, 26).setStartNode(currentNode).next()>=0) {
            processorTypeHandler.characters(_scharData0, 142, 23);
        }
        else if (24==document.getExpandedTypeID(currentNode) && document.getNamespaceAxisIterator(Axis.CHILD, 0).setStartNode(currentNode).next()<0) {
            processorTypeHandler.characters(_scharData0, 165, 15);
        }
        else if (28==document.getExpandedTypeID(currentNode)) {
            processorTypeHandler.characters(_scharData0, 180, 15);
        }
        else {
            // No branch matched. The message text is the fixed slice at offset 195 followed by the
            // node's local name, serialized into a string without an XML declaration and shown
            // through displayMessage. The RuntimeException then ends the whole transformation, so
            // nothing after this point is written for the node.
            StringWriter messageWriter = new StringWriter();
            ToXMLStream messageHandler = new ToXMLStream();
            messageHandler.setWriter(messageWriter);
            messageHandler.setEncoding("UTF-8");
            messageHandler.setOmitXMLDeclaration(true);
            messageHandler.startDocument();
            messageHandler.characters(_scharData0, 195, 25);
            // getLocalName drops any prefix from the qualified name, so the message shows only the
            // local part.
            characters(BasisLibrary.getLocalName(document.getNodeName(currentNode)), messageHandler);
            messageHandler.endDocument();
            String temp = messageWriter.toString();
            displayMessage(temp);
            throw new RuntimeException("Termination forced by an xsl:message instruction");
        }
        // Attaches the collected type text to the processor element. This has to happen before the
        // first child element starts on handler, because attributes can only be added to a start
        // tag that is still open.
        handler.addUniqueAttribute("type", stringValueHandler.getValue(), 0);
        SerializationHandler parameterHandler = handler;
        parameterHandler.startElement("parameter");
        // The first parameter, namespaces, gets one entry per type 30 child of every type 29
        // ancestor of the current node.
        parameterHandler.addUniqueAttribute("name", "namespaces", 1);
        DTMAxisIterator outerIterator = document.getTypedAxisIterator(Axis.ANCESTOR, 29);
        DTMAxisIterator innerIterator = document.getTypedAxisIterator(Axis.CHILD, 30);
        // StepIterator walks the type 30 children of each type 29 ancestor, and orderNodes puts
        // the collected nodes into document order. The entries therefore follow the document
        // rather than the nearest-ancestor-first order of the ancestor axis.
        DTMAxisIterator sortedIterator = document.orderNodes(new StepIterator(outerIterator, innerIterator), currentNode).setStartNode(currentNode);
        int entry;
        while ((entry = sortedIterator.next())>0) {
            parameterHandler.startElement("entry");
            parameterHandler.namespaceAfterStartElement("","http://schemas.example/config.xsd");
            // The key is the value of the entry's type 31 attribute. When the entry has no such
            // attribute, next() returns a negative value, and the keyNode>=0 test turns that into
            // an empty key.
            int keyNode = document.getTypedAxisIterator(Axis.ATTRIBUTE, 31).setStartNode(entry).next();
            parameterHandler.addUniqueAttribute("key", keyNode>=0?document.getStringValueX(keyNode):"", 0);
            // The entry's text content is the string value of its type 32 attribute, written as
            // character data.
            document.characters(document.getTypedAxisIterator(Axis.ATTRIBUTE, 32).setStartNode(entry).next(), parameterHandler);
            parameterHandler.endElement("entry");
        }
        parameterHandler.endElement("parameter");
        parameterHandler.startElement("parameter");
        // The second parameter, xml_variables, holds at most one entry. That entry is written when
        // the current node's attributes, or any attribute of its child elements, contain
        // current().
        parameterHandler.addUniqueAttribute("name", "xml_variables", 1);
        UnionIterator variableNodesIterator = new UnionIterator(document).addIterator(document.getAxisIterator(Axis.ATTRIBUTE));
        DTMAxisIterator parametersIterator = document.getTypedAxisIterator(Axis.CHILD, 1);
        DTMAxisIterator attributesIterator = document.getAxisIterator(Axis.ATTRIBUTE);
        variableNodesIterator = variableNodesIterator.addIterator(new StepIterator(parametersIterator, attributesIterator));
        // CurrentNodeListIterator keeps only the nodes for which __pixtl$0.test returns true, that
        // is, those whose string value contains current().
        DTMAxisIterator variableExpressions = (new CurrentNodeListIterator(variableNodesIterator, true, new __pixtl$0(), currentNode, this)).setStartNode(currentNode);
        // Only the first match is checked. One hit writes a single entry with key current and eval
        // request(), however many nodes match; no hit leaves the parameter element empty.
        if (variableExpressions.next()>=0) {
            parameterHandler.startElement("entry");
            parameterHandler.namespaceAfterStartElement("","http://schemas.example/config.xsd");
            parameterHandler.addUniqueAttribute("key", "current", 1);
            parameterHandler.addUniqueAttribute("eval", "request()", 1);
            parameterHandler.endElement("entry");
        }
        parameterHandler.endElement("parameter");
        // pushParamFrame and popParamFrame stay paired around the nested template call, so
        // parameter frames do not carry over to the next node.
        pushParamFrame();
        // These are the settings given to applyTemplates1: the node's own attributes, the
        // attributes of its child elements, and its child elements of types 33 and 34, all merged
        // into one iterator.
        UnionIterator parameterNodes = new UnionIterator(document).addIterator(document.getAxisIterator(Axis.ATTRIBUTE));
        DTMAxisIterator parametersIterator2 = document.getTypedAxisIterator(Axis.CHILD, 1);
        DTMAxisIterator attributesIterator2 = document.getAxisIterator(Axis.ATTRIBUTE);
        parameterNodes = parameterNodes.addIterator(new StepIterator(parametersIterator2, attributesIterator2));
        parameterNodes = parameterNodes.addIterator(document.getTypedAxisIterator(Axis.CHILD, 33));
        parameterNodes = parameterNodes.addIterator(document.getTypedAxisIterator(Axis.CHILD, 34));
        // applyTemplates1 writes to the same handler, so its parameters become further children of
        // the processor element closed just below.
        applyTemplates1(document, parameterNodes.setStartNode(currentNode), parameterHandler);
        popParamFrame();
        handler.endElement("processor");
    }


    /**
     * This is the default template mode. Each node from the iterator is dispatched on its expanded
     * type ID. Attribute-like types are copied by template 30, text is copied, types 9 and 0
     * continue with their children, and element types are either copied or rewritten. Types with
     * no case, such as the type 8 children that template 31 selects, write nothing.
     */
    public final void applyTemplates(DOM document, DTMAxisIterator iterator, SerializationHandler handler) throws TransletException  {
        int node;
        while ((node = iterator.next())>=0) {
            switch (document.getExpandedTypeID(node)) {
                case 19 :
                case 35 :
                case 36 :
                case 37 :
                case 40 :
                case 38 :
                case 39 :
                case 41 :
                case 42 :
                case 43 :
                case 44 :
                case 45 :
                case 48 :
                case 51 :
                case 31 :
                case 32 :
                case 49 :
                case 50 :
                case 2 :
                {
                    http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$30(document, iterator, handler, node);
                    break;
                }
                case 3 :
                {
                    document.characters(node, handler);
                    break;
                }
                case 9 :
                case 0 :
                {
                    // Types 9 and 0 have no template of their own, so processing continues with
                    // their children in the same mode.
                    applyTemplates(document, document.getChildren(node), handler);
                    break;
                }
                case 17 :
                case 18 :
                case 20 :
                case 21 :
                case 22 :
                case 23 :
                case 24 :
                case 28 :
                case 25 :
                case 26 :
                case 27 :
                case 29 :
                case 30 :
                case 46 :
                case 47 :
                case 1 :
                case 14 :
                case 16 :
                case 15 :
                case 33 :
                case 34 :
                {
                    int elementNode = node;
                    // Children of the root element are processors, unless they are processor or for elements
                    if (((DTMAxisIterator) new UnionIterator(document).addIterator(document.getTypedAxisIterator(Axis.SELF, 15)).addIterator(document.getTypedAxisIterator(Axis.SELF, 16))).setStartNode(node).next()<0 && document.getExpandedTypeID(document.getParent(elementNode))==14) {
                        // For example, a type 17 element whose parent is type 14 goes to template
                        // 0. A type 15 element in the same place, or a type 17 element deeper
                        // down, falls through to template 31. The break keeps a rewritten element
                        // from also being copied.
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$0(document, iterator, handler, elementNode);
                        break;
                    }
                    http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$31(document, iterator, handler, elementNode);
                    break;
                }
            }
        }
    }


    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$30(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        // Copies the node unchanged through document.copy. applyTemplates sends only
        // attribute-like types here.
        document.copy(currentNode, handler);
    }


    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$31(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        String elementName;
        // shallowCopy writes only the node itself and returns a name. A null result skips child
        // processing entirely, and only a non-empty name is later closed with endElement.
        if ((elementName = document.shallowCopy(currentNode, handler))!=null) {
            int nameLength;
            // Stores the name length for the endElement test below.
            if ((nameLength = elementName.length())!=0) {
            }
            pushParamFrame();
            // Attributes are merged in with child elements, text and comments. All are processed
            // in the default mode, so attributes reach the copied element before any of its
            // content is written.
            UnionIterator childNodes = new UnionIterator(document).addIterator(document.getAxisIterator(Axis.ATTRIBUTE));
            childNodes = childNodes.addIterator(document.getTypedAxisIterator(Axis.CHILD, 1));
            childNodes = childNodes.addIterator(document.getTypedAxisIterator(Axis.CHILD, 3));
            childNodes = childNodes.addIterator(document.getTypedAxisIterator(Axis.CHILD, 8));
            applyTemplates(document, childNodes.setStartNode(currentNode), handler);
            popParamFrame();
            // An empty name has no start tag to close, so endElement is skipped for it.
            if (nameLength!=0) {
                handler.endElement(elementName);
            }
        }
    }


    // Writes the value, replacing each current() with $current
    public void CURRENT(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode, Object valueTree)  {
        Object urlText = valueTree;
        // A null value is treated as an empty string, which writes nothing.
        if (urlText==null) {
            urlText = "";
        }
        // Recursion handles one occurrence at a time. For the value a/current()/b, the first call
        // writes a/ and the replacement slice at offset 0, then recurses on /b, which has no match
        // and is written as it is. The recursion depth grows by one for each occurrence.
        if (BasisLibrary.stringF(urlText, currentNode, document).indexOf("current()")>=0) {
            characters(BasisLibrary.substring_beforeF(BasisLibrary.stringF(urlText, currentNode, document), "current()"), handler);
            handler.characters(_scharData0, 0, 8);
            // This slice has length zero, so it adds nothing to the output.
            handler.characters(_scharData0, 8, 0);
            CURRENT(document, iterator, handler, currentNode, BasisLibrary.substring_afterF(BasisLibrary.stringF(urlText, currentNode, document), "current()"));
        }
        else {
            characters(BasisLibrary.stringF(urlText, currentNode, document), handler);
        }
    }


    /**
     * applyTemplates1 uses this for a type 33 element whose type 35 attribute equals true. It
     * writes a destination_axis parameter whose text is the 17 characters at offset 228.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$3(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.startElement("parameter");
        handler.namespaceAfterStartElement("","http://schemas.example/config.xsd");
        handler.addUniqueAttribute("name", "destination_axis", 1);
        handler.characters(_scharData0, 228, 17);
        handler.endElement("parameter");
    }


    /**
     * This is the counterpart of template 3 for type 33 elements whose type 35 attribute is not
     * true or is missing. It writes the same parameter with the 9 characters at offset 245 as its
     * text.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$4(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.startElement("parameter");
        handler.namespaceAfterStartElement("","http://schemas.example/config.xsd");
        handler.addUniqueAttribute("name", "destination_axis", 1);
        handler.characters(_scharData0, 245, 9);
        handler.endElement("parameter");
    }


    /**
     * applyTemplates1 uses this for type 34 elements. It writes the destination_axis parameter
     * with the 8 characters at offset 220.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$5(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.startElement("parameter");
        handler.namespaceAfterStartElement("","http://schemas.example/config.xsd");
        handler.addUniqueAttribute("name", "destination_axis", 1);
        handler.characters(_scharData0, 220, 8);
        handler.endElement("parameter");
    }


    /**
     * Writes one parameter element for a setting node. Its name comes from applyTemplates2 run on
     * this node alone, and its text comes from CURRENT applied to the node's string value.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$6(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.startElement("parameter");
        handler.namespaceAfterStartElement("","http://schemas.example/config.xsd");
        StringValueHandler stringValueHandler = super.stringValueHandler;
        // applyTemplates2 appends the name text to the shared collector, and getValue at the
        // addAttribute call reads it back as one string.
        StringValueHandler nameTextHandler = stringValueHandler;
        pushParamFrame();
        // A SingletonIterator restricts the name lookup to this node, so the name depends only on
        // the node's type and its parent's type.
        applyTemplates2(document, (new SingletonIterator(currentNode)).setStartNode(currentNode), nameTextHandler);
        popParamFrame();
        // The name attribute is added before CURRENT writes character data, because attributes can
        // only be added while the start tag is still open.
        handler.addAttribute("name", nameTextHandler.getValue());
        // Wrapping the node as a Node result lets BasisLibrary.stringF read its string value
        // inside CURRENT.
        CURRENT(document, iterator, handler, currentNode, new Node(currentNode, -1));
        handler.endElement("parameter");
    }


    // Writes one parameter element per processor setting
    public final void applyTemplates1(DOM document, DTMAxisIterator iterator, SerializationHandler handler) throws TransletException  {
        int param;
        // Dispatches each selected setting on its expanded type ID. Types not listed write
        // nothing.
        while ((param = iterator.next())>=0) {
            switch (document.getExpandedTypeID(param)) {
                case 2 :
                case 31 :
                case 32 :
                case 36 :
                case 37 :
                case 38 :
                case 39 :
                case 40 :
                case 41 :
                case 42 :
                case 43 :
                case 44 :
                case 45 :
                case 48 :
                case 49 :
                case 50 :
                case 51 :
                {
                    // These attribute-like settings each become one parameter through template 6.
                    int nameParamPos = param;
                    http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$6(document, iterator, handler, nameParamPos);
                    break;
                }
                case 3 :
                {
                    document.characters(param, handler);
                    break;
                }
                case 9 :
                case 0 :
                case 17 :
                case 18 :
                case 20 :
                case 21 :
                case 22 :
                case 23 :
                case 24 :
                case 28 :
                case 25 :
                case 26 :
                case 27 :
                case 29 :
                case 30 :
                case 46 :
                case 47 :
                case 1 :
                case 14 :
                case 16 :
                case 15 :
                {
                    // Container types recurse into their children in the same mode, so settings
                    // nested inside them still produce parameters.
                    applyTemplates1(document, document.getChildren(param), handler);
                    break;
                }
                case 19 :
                {
                    // A type 19 attribute is skipped only when it sits on a type 18 node and
                    // equals parent, because template 0 has already used that combination to
                    // choose the processor type. For example, with value parent on a type 18 node
                    // nothing is written, while any other value becomes a parameter.
                    int parentNode = document.getParent(param);
                    if (document.getExpandedTypeID(parentNode)!=18 || !BasisLibrary.compare(document.getTypedAxisIterator(Axis.ATTRIBUTE, 19).setStartNode(parentNode), "parent", 0, document)) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$6(document, iterator, handler, param);
                    }
                    break;
                }
                case 33 :
                {
                    int nextParam = param;
                    // A type 33 setting becomes a destination_axis parameter. Template 3 handles
                    // it when the type 35 attribute equals true, and template 4 handles every
                    // other case, including a missing attribute.
                    if (BasisLibrary.compare(document.getTypedAxisIterator(Axis.ATTRIBUTE, 35).setStartNode(nextParam), "true", 0, document)) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$3(document, iterator, handler, nextParam);
                    }
                    else {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$4(document, iterator, handler, nextParam);
                    }
                    break;
                }
                case 34 :
                {
                    int declarationTypePos = param;
                    http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$5(document, iterator, handler, declarationTypePos);
                    break;
                }
                case 35 :
                {
                    // A type 35 attribute on a type 33 element is also reached through the
                    // child-attribute step built in template 0. It is skipped here because case 33
                    // has already turned it into a parameter; under any other parent it becomes an
                    // ordinary parameter.
                    if (document.getExpandedTypeID(document.getParent(param))!=33) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$6(document, iterator, handler, param);
                    }
                    break;
                }
            }
        }
    }


    // Writes the generic parameter name for a processor attribute
    public final void applyTemplates2(DOM document, DTMAxisIterator iterator, SerializationHandler handler) throws TransletException  {
        int node;
        // Runs on one node at a time from template 6 and writes into the collector that becomes
        // the parameter name. Each attribute type picks a fixed-name template based on its
        // parent's type. When the parent matches none, the node itself is written through
        // document.characters instead.
        while ((node = iterator.next())>=0) {
            switch (document.getExpandedTypeID(node)) {
                case 3 :
                case 2 :
                case 32 :
                case 35 :
                {
                    // These types have no fixed name, so their text is written as it is.
                    document.characters(node, handler);
                    break;
                }
                case 17 :
                case 18 :
                case 20 :
                case 21 :
                case 22 :
                case 23 :
                case 24 :
                case 28 :
                case 25 :
                case 26 :
                case 27 :
                case 29 :
                case 30 :
                case 33 :
                case 34 :
                case 1 :
                case 14 :
                case 15 :
                case 16 :
                case 46 :
                case 47 :
                case 9 :
                case 0 :
                {
                    applyTemplates2(document, document.getChildren(node), handler);
                    break;
                }
                case 19 :
                {
                    // For example, a type 19 attribute whose parent is type 33, 34 or 18 is named
                    // by template 23. On a type 17 parent, its own text becomes the name.
                    if (document.getExpandedTypeID(document.getParent(node))==33 || document.getExpandedTypeID(document.getParent(node))==34 || document.getExpandedTypeID(document.getParent(node))==18) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$23(document, iterator, handler, node);
                    }
                    else {
                        document.characters(node, handler);
                    }
                    break;
                }
                case 31 :
                {
                    // Type 31 checks its parent in order: type 26 first, then 33 or 34, then 46 or
                    // 47. The first match picks the template.
                    if (document.getExpandedTypeID(document.getParent(node))==26) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$27(document, iterator, handler, node);
                    }
                    else if (document.getExpandedTypeID(document.getParent(node))==33 || document.getExpandedTypeID(document.getParent(node))==34) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$24(document, iterator, handler, node);
                    }
                    else if (document.getExpandedTypeID(document.getParent(node))==46 || document.getExpandedTypeID(document.getParent(node))==47) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$18(document, iterator, handler, node);
                    }
                    else {
                        document.characters(node, handler);
                    }
                    break;
                }
                case 36 :
                {
                    // Type 36 does not test a parent type ID. Instead it checks whether the parent
                    // is an element in the config namespace; any other parent falls back to the
                    // node's text.
                    if (document.isElement(document.getParent(node))) {
                        if (document.getNamespaceName(document.getParent(node)).equals("http://schemas.example/config.xsd")) {
                            http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$8(document, iterator, handler, node);
                        }
                        else {
                            document.characters(node, handler);
                        }
                    }
                    else {
                        document.characters(node, handler);
                    }
                    break;
                }
                case 37 :
                {
                    if (document.getExpandedTypeID(document.getParent(node))==47) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$22(document, iterator, handler, node);
                    }
                    else if (document.getExpandedTypeID(document.getParent(node))==28) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$9(document, iterator, handler, node);
                    }
                    else {
                        document.characters(node, handler);
                    }
                    break;
                }
                case 38 :
                {
                    if (document.getExpandedTypeID(document.getParent(node))==17 || document.getExpandedTypeID(document.getParent(node))==18) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$10(document, iterator, handler, node);
                    }
                    else {
                        document.characters(node, handler);
                    }
                    break;
                }
                case 39 :
                {
                    if (document.getExpandedTypeID(document.getParent(node))==17) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$11(document, iterator, handler, node);
                    }
                    else {
                        document.characters(node, handler);
                    }
                    break;
                }
                case 40 :
                {
                    if (document.getExpandedTypeID(document.getParent(node))==25) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$12(document, iterator, handler, node);
                    }
                    else {
                        document.characters(node, handler);
                    }
                    break;
                }
                case 41 :
                {
                    if (document.getExpandedTypeID(document.getParent(node))==25) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$13(document, iterator, handler, node);
                    }
                    else {
                        document.characters(node, handler);
                    }
                    break;
                }
                case 42 :
                {
                    if (document.getExpandedTypeID(document.getParent(node))==25 || document.getExpandedTypeID(document.getParent(node))==28) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$14(document, iterator, handler, node);
                    }
                    else {
                        document.characters(node, handler);
                    }
                    break;
                }
                case 43 :
                {
                    if (document.getExpandedTypeID(document.getParent(node))==25 || document.getExpandedTypeID(document.getParent(node))==28) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$15(document, iterator, handler, node);
                    }
                    else {
                        document.characters(node, handler);
                    }
                    break;
                }
                case 44 :
                {
                    if (document.getExpandedTypeID(document.getParent(node))==24 || document.getExpandedTypeID(document.getParent(node))==22) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$16(document, iterator, handler, node);
                    }
                    else {
                        document.characters(node, handler);
                    }
                    break;
                }
                case 45 :
                {
                    if (document.getExpandedTypeID(document.getParent(node))==24) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$17(document, iterator, handler, node);
                    }
                    else {
                        document.characters(node, handler);
                    }
                    break;
                }
                case 48 :
                {
                    // Type 48 follows the same three-way parent test as type 31, with templates
                    // 28, 25 and 19 in place of 27, 24 and 18.
                    if (document.getExpandedTypeID(document.getParent(node))==26) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$28(document, iterator, handler, node);
                    }
                    else if (document.getExpandedTypeID(document.getParent(node))==33 || document.getExpandedTypeID(document.getParent(node))==34) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$25(document, iterator, handler, node);
                    }
                    else if (document.getExpandedTypeID(document.getParent(node))==46 || document.getExpandedTypeID(document.getParent(node))==47) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$19(document, iterator, handler, node);
                    }
                    else {
                        document.characters(node, handler);
                    }
                    break;
                }
                case 49 :
                {
                    if (document.getExpandedTypeID(document.getParent(node))==46) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$20(document, iterator, handler, node);
                    }
                    else {
                        document.characters(node, handler);
                    }
                    break;
                }
                case 50 :
                {
                    if (document.getExpandedTypeID(document.getParent(node))==46) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$21(document, iterator, handler, node);
                    }
                    else {
                        document.characters(node, handler);
                    }
                    break;
                }
                case 51 :
                {
                    // Type 51 uses only the first two parent tests of type 31, so a type 46 or 47
                    // parent falls back to the node's text.
                    if (document.getExpandedTypeID(document.getParent(node))==26) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$29(document, iterator, handler, node);
                    }
                    else if (document.getExpandedTypeID(document.getParent(node))==33 || document.getExpandedTypeID(document.getParent(node))==34) {
                        http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$26(document, iterator, handler, node);
                    }
                    else {
                        document.characters(node, handler);
                    }
                    break;
                }
            }
        }
    }


    /**
     * Used by applyTemplates2 for a type 51 attribute under a type 33 or 34 parent. Writes the 21
     * characters at offset 356.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$26(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 356, 21);
    }


    /**
     * Used by applyTemplates2 for a type 48 attribute under a type 26 parent. Writes the 18
     * characters at offset 291.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$28(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 291, 18);
    }


    /**
     * Used by applyTemplates2 for a type 49 attribute under a type 46 parent. Writes the 18
     * characters at offset 495.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$20(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 495, 18);
    }


    /**
     * Used by applyTemplates2 for a type 45 attribute under a type 24 parent. Writes the 11
     * characters at offset 454.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$17(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 454, 11);
    }


    /**
     * Used by applyTemplates2 for a type 43 attribute under a type 25 or 28 parent. Writes the 15
     * characters at offset 322.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$15(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 322, 15);
    }


    /**
     * Used by applyTemplates2 for a type 37 attribute under a type 47 parent. Writes the 11
     * characters at offset 345.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$22(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 345, 11);
    }


    /**
     * Used by applyTemplates2 for a type 48 attribute under a type 46 or 47 parent. Writes the 9
     * characters at offset 518.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$19(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 518, 9);
    }


    /**
     * Used by applyTemplates2 for a type 39 attribute under a type 17 parent. Writes the 8
     * characters at offset 309.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$11(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 309, 8);
    }


    /**
     * Used by applyTemplates2 for a type 31 attribute under a type 26 parent. Writes the 20
     * characters at offset 411.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$27(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 411, 20);
    }


    /**
     * Used by applyTemplates2 for a type 48 attribute under a type 33 or 34 parent. Writes the 16
     * characters at offset 474.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$25(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 474, 16);
    }


    /**
     * Used by applyTemplates2 for a type 44 attribute under a type 24 or 22 parent. Writes the 5
     * characters at offset 317.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$16(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 317, 5);
    }


    /**
     * Used by applyTemplates2 for a type 42 attribute under a type 25 or 28 parent. Writes the 9
     * characters at offset 465.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$14(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 465, 9);
    }


    /**
     * Used by applyTemplates2 for a type 19 attribute under a type 33, 34 or 18 parent. Writes the
     * 14 characters at offset 277.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$23(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 277, 14);
    }


    /**
     * Used by applyTemplates2 for a type 37 attribute under a type 28 parent. Writes the 5
     * characters at offset 490.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$9(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 490, 5);
    }


    /**
     * Used by applyTemplates2 for a type 50 attribute under a type 46 parent. Writes the 10
     * characters at offset 254.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$21(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 254, 10);
    }


    /**
     * Used by applyTemplates2 for a type 38 attribute under a type 17 or 18 parent. Writes the 5
     * characters at offset 377.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$10(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 377, 5);
    }


    /**
     * Used by applyTemplates2 for a type 40 attribute under a type 25 parent. Writes the 8
     * characters at offset 337.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$12(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 337, 8);
    }


    /**
     * Used by applyTemplates2 for a type 41 attribute under a type 25 parent. Writes the 13
     * characters at offset 264.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$13(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 264, 13);
    }


    /**
     * Used by applyTemplates2 for a type 36 attribute whose parent element is in the config
     * namespace. Writes the 5 characters at offset 513.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$8(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 513, 5);
    }


    /**
     * Used by applyTemplates2 for a type 31 attribute under a type 33 or 34 parent. Writes the 18
     * characters at offset 393.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$24(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 393, 18);
    }


    /**
     * Used by applyTemplates2 for a type 31 attribute under a type 46 or 47 parent. Writes the 11
     * characters at offset 382.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$18(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 382, 11);
    }


    /**
     * Used by applyTemplates2 for a type 51 attribute under a type 26 parent. Writes the 23
     * characters at offset 431.
     */
    public void http$colon$$slash$$slash$software$dot$in2p3$dot$fr$slash$lavoisier$slash$config$dot$xsd$colon$template$dot$29(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int currentNode)  {
        handler.characters(_scharData0, 431, 23);
    }

    /**
     * These are parallel tables with one entry per name: _sNamesArray gives the local name,
     * _sUrisArray its namespace or null, and _sTypesArray 1 for an element or 2 for an attribute.
     * The constructor passes them to AbstractTranslet, and makeDOMAdapter in transform maps them
     * onto the type IDs the switches test. The three arrays must therefore keep the same length
     * and order.
     */
    protected static String[] _sNamesArray;

    protected static String[] _sUrisArray;

    protected static int[] _sTypesArray;

    /**
     * The single namespace URI, passed to the base class alongside the name tables.
     */
    protected static String[] _sNamespaceArray;

    /**
     * One buffer holding every fixed text the templates write. Each use passes an offset and a
     * length into it, so changing the string shifts every slice whose offset lies beyond the
     * change.
     */
    protected static char[] _scharData0;

    static {
        _sNamesArray = new String[]{
                "processors",
                "processor",
                "for",
                "aggregate",
                "insert",
                "as",
                "merge",
                "move",
                "remove",
                "replace",
                "select",
                "group",
                "if-descendant",
                "*",
                "unique",
                "view",
                "namespace",
                "prefix",
                "uri",
                "to-following",
                "to-ancestor",
                "sibling",
                "nodes",
                "values",
                "context",
                "function",
                "by",
                "context-depth",
                "sort",
                "descending",
                "depth",
                "single",
                "node",
                "element",
                "name",
                "name_as_xpath",
                "value",
                "predicate" };
        _sUrisArray = new String[]{
                "http://schemas.example/config.xsd",
                "http://schemas.example/config.xsd",
                "http://schemas.example/config.xsd",
                "http://schemas.example/config.xsd",
                "http://schemas.example/config.xsd",
                null,
                "http://schemas.example/config.xsd",
                "http://schemas.example/config.xsd",
                "http://schemas.example/config.xsd",
                "http://schemas.example/config.xsd",
                "http://schemas.example/config.xsd",
                "http://schemas.example/config.xsd",
                "http://schemas.example/config.xsd",
                "http://schemas.example/config.xsd",
                "http://schemas.example/config.xsd",
                "http://schemas.example/config.xsd",
                "http://schemas.example/config.xsd",
                null,
                null,
                "http://schemas.example/config.xsd",
                "http://schemas.example/config.xsd",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                "http://schemas.example/config.xsd",
                "http://schemas.example/config.xsd",
                null,
                null,
                null,
                null };
        _sTypesArray = new int[]{
                1,
                1,
                1,
                1,
                1,
                2,
                1,
                1,
                1,
                1,
                1,
                1,
                1,
                1,
                1,
                1,
                1,
                2,
                2,
                1,
                1,
                2,
                2,
                2,
                2,
                2,
                2,
                2,
                2,
                2,
                2,
                2,
                1,
                1,
                2,
                2,
                2,
                2 };
        _sNamespaceArray = new String[]{ "http://schemas.example/config.xsd" };
        // The pieces are joined into one char array when the class loads. The split points between
        // the literals carry no meaning; only positions in the joined text do.
        _scharData0 =
                ("$currentAppendAggregateProcessorInsertAsParentProcessorInsert"
                        + "ProcessorMergeProcessorMoveProcessorRemoveProcessorReplaceProce"
                        + "ssorGroupProcessorSelectAncestorProcessorSelectProcessorUniqueP"
                        + "rocessorProcessor not supported: ancestorfollowing-siblingfollowi"
                        + "ngnode_valuecontext_depthdestination_asif_descendant_namefunctio"
                        + "ndepthsort_descendinggroup_bynode_valuesdestination_predicatenode"
                        + "snod"
                        + "e_prefixdestination_prefixif_descendant_prefixif_descendant_predicate"
                        + "single_nodesort_typedestination_namenodesnode_name_as_x"
                        + "pathnodesnode_name").toCharArray();
    }

    /**
     * The DOM adapter for the running transformation. It is set at the start of transform and read
     * by the __pixtl$0 filter through a cast of the translet.
     */
    public DOM _dom;

    public void topLevel(DOM document, DTMAxisIterator iterator, SerializationHandler handler)
        throws TransletException
    {
        document.getIterator().next();
        // Installs stripSpace as this document's whitespace filter before any template reads its
        // nodes.
        document.setFilter(this);
    }


    public void buildKeys(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int root)
        throws TransletException
    {
    }

    /**
     * Hands the name tables to the base class and sets the output to the XML method, with no
     * doctype and an indentation of 4 spaces. transform copies these settings onto the handler.
     */
    public __pixtl() {
        super.namesArray = _sNamesArray;
        super.urisArray = _sUrisArray;
        super.typesArray = _sTypesArray;
        super.namespaceArray = _sNamespaceArray;
        super.transletVersion = 101;
        super._method="xml";
        super._doctypeSystem=null;
        super._doctypePublic=null;
        super._indent=true;
        super._indentamount=4;
    }

    public void transform(DOM document, DTMAxisIterator iterator, SerializationHandler handler)
        throws TransletException
    {
        // The adapter maps the document's names onto this translet's type IDs. It must be built
        // first, because the switches in this class test those IDs.
        _dom=(DOM)makeDOMAdapter(document);
        // The output settings reach the handler before startDocument, so the first output already
        // uses them.
        transferOutputSettings(handler);
        // topLevel installs the strip filter before any node is matched.
        topLevel(_dom, iterator, handler);
        handler.startDocument();
        // Starts the default mode from the caller's iterator; all output lies between
        // startDocument and endDocument.
        applyTemplates(_dom, iterator, handler);
        handler.endDocument();
    }

}

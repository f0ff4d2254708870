/*
 * Rewrites a configuration document. transform wraps the input in _dom, registers
 * validator.Disable in topLevel, then walks the tree with applyTemplates, which picks a method for
 * each node from its expanded type ID. Template methods copy the node, add content and call
 * applyTemplates again on attributes and children, wrapping each call in
 * pushParamFrame/popParamFrame so parameters stay local. Renderers and stylesheet parameters are
 * filled in, IndexedFileCache caches get an xpath parameter, merge elements repeat by count,
 * validator processors can be dropped, and the root config gets a view listing the other views.
 * The filter classes reach _dom by casting the translet to this class.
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
import com.sun.org.apache.xml.internal.serializer.ToXMLStream;
import org.xml.sax.SAXException;

import java.io.StringWriter;

public class __defaults extends AbstractTranslet
  implements StripFilter
{

  /**
   * Set by transform before any template runs. Every template method and the four filter classes
   * read it, so it is null before transform.
   */
  public DOM _dom;
  /**
   * Holds validator.Disable as set in topLevel: either the caller's value or a tree fragment whose
   * text is "false". applyTemplates compares it with "true" for processor elements.
   */
  public Object validatorDisable;

  /**
   * The name, URI and type tables let the DOM adapter map this class's type IDs (14 to 31) onto
   * the input document. Output is XML, indented by 4 spaces.
   */
  public __defaults() {
    super.namesArray = _sNamesArray;
    super.urisArray = _sUrisArray;
    super.typesArray = _sTypesArray;
    super.namespaceArray = _sNamespaceArray;
    super.transletVersion = 101;
    _method = "xml";
    _doctypeSystem = null;
    _doctypePublic = null;
    _indent = true;
    _indentamount = 4;
  }

  /**
   * The stylesheet defines no keys, so there is nothing to index.
   */
  public void buildKeys(DOM document, DTMAxisIterator iterator, SerializationHandler handler, int root) throws TransletException
  {
  }

  /**
   * Whitespace-only text is stripped only under elements in the config namespace. Elements in any
   * other namespace, or in none, keep it.
   */
  public final boolean stripSpace(DOM dom, int node, int type)
  {
      if (dom.getNamespaceName(node).compareTo("http://software.seltatix.fr/lavoisier/config.xsd") != 0) {
        return false;
      }
    return true;
  }

  // Top-level parameters
  public void topLevel(DOM dom, DTMAxisIterator iterator, SerializationHandler handler)
    throws SAXException
  {
    dom.getIterator().next();
    // xsl:param name: validator.Disable, default 'false'
    DOM validatorDisableDefault = dom.getResultTreeFrag(32, 0, false);
    SerializationHandler outputDomBuilder = validatorDisableDefault.getOutputDomBuilder();
    outputDomBuilder.startDocument();
    // Text
    outputDomBuilder.characters(_scharData0, 0, 5);
    outputDomBuilder.endDocument();
    validatorDisable = addParameter("validator$dot$Disable", validatorDisableDefault, true);
    // Installs stripSpace as the whitespace filter. It runs inside topLevel, so it is in place
    // before applyTemplates reads any children.
    dom.setFilter(this);
  }

  // The compiled translet writes to a single handler: the first one.
  public void transform(DOM document, SerializationHandler[] handlers) throws TransletException {
      // Handlers after the first are ignored. An empty array throws before any output.
      transform(document, handlers[0]);
  }

  public void transform(DOM document, DTMAxisIterator iterator, SerializationHandler handler)
    throws TransletException {
    try {
      // The adapter must exist before topLevel and applyTemplates, since both they and the filter
      // classes read _dom.
      _dom = makeDOMAdapter(document);
      transferOutputSettings(handler);
      topLevel(_dom, iterator, handler);
      handler.startDocument();
      applyTemplates(_dom, iterator, handler);
      handler.endDocument();
    } catch (TransletException e) {
      // Passed through unchanged. The RuntimeException thrown by configTemplate is not caught here
      // and also reaches the caller.
      throw e;
    } catch (SAXException e) {
      // SAX errors from the handler are wrapped so callers see a single exception type.
      throw new TransletException(e);
    }
  }

  // XSL template: merge[@count], copied $count times
  public void countTemplate(DOM dom, DTMAxisIterator iterator, SerializationHandler handler, int node)
    throws SAXException
  {
// ValueOf
    int countAttribute = dom.getTypedAxisIterator(2, 30).setStartNode(node).next();
// xsl:param name: count
    Object count = addParameter("count", new Double(BasisLibrary.stringToReal(countAttribute >= 0 ? dom.getStringValueX(countAttribute) : "")), true);
//xsl:if test
    if (BasisLibrary.compare(count, new Double(0.0), 2,  dom)) {
      // Reached only while count > 0 (compare op 2 is greater-than). A missing or non-numeric
      // count becomes NaN, which fails the test, so nothing is output.
      String elementName;
      // shallowCopy opens a copy of the element and returns its name, or null if nothing was
      // opened. length, not the empty block, decides whether endElement is needed.
      if ((elementName = dom.shallowCopy(node,handler)) != null) {
        int length;
        if ((length = elementName.length()) != 0) {
        }
        // A separate frame keeps parameters added by child templates out of this template's count.
        pushParamFrame();
        DTMAxisIterator attributes = dom.getAxisIterator(2);
        // The union yields the non-count attributes first, then child elements, text and comments
        // in document order, so each copy carries every attribute except count.
        DTMAxisIterator otherAttributes = new CurrentNodeListIterator(attributes, new NotCountFilter(), node, this);
        UnionIterator content = new UnionIterator(dom);
        content.addIterator(otherAttributes);
        content.addIterator(dom.getTypedAxisIterator(3, 1));
        content.addIterator(dom.getTypedAxisIterator(3, 3));
        content.addIterator(dom.getTypedAxisIterator(3, 8));
// xsl:apply-templates select
        applyTemplates(dom, content.setStartNode(node), handler);
        popParamFrame();
        if (length != 0) {
          handler.endElement(elementName);
        }
      }
// xsl:with-param name: count = $count - 1
      pushParamFrame();
      // Example: count="3" gives copies at 3, 2 and 1, then 0 fails the test, so the element is
      // written three times.
      double remaining = BasisLibrary.numberF(count, dom) - 1;
      // Passing false overrides the default that the re-entered countTemplate would otherwise read
      // from the attribute, so the decremented value reaches it.
      addParameter("count", new Double(remaining), false);
// xsl:apply-templates select
      applyTemplates(dom, dom.getTypedAxisIterator(13, 31).setStartNode(node), handler);
      popParamFrame();
    }
  }

  // XSL template: view without renderers, gets the default renderers
  public void renderersTemplate(DOM dom, DTMAxisIterator iterator, SerializationHandler handler, int node)
    throws SAXException
  {
    // Used for a view with no renderers child. It copies the view, its attributes and children,
    // then appends a renderers element.
    String elementName;
    if ((elementName = dom.shallowCopy(node,handler)) != null) {
      int length;
      if ((length = elementName.length()) != 0) {
      }
      pushParamFrame();
// xsl:apply-templates select
      applyTemplates(dom, dom.getAxisIterator(2).setStartNode(node), handler);
      popParamFrame();
      // Children are applied in their own frame after the attributes, because attributes must be
      // written before any child content.
      pushParamFrame();
// xsl:apply-templates select
      applyTemplates(dom, dom.getChildren(node), handler);
      popParamFrame();
      // The default-namespace declaration puts the new element, and the renderer elements written
      // inside it, in the config namespace.
      handler.startElement("renderers");
      handler.namespaceAfterStartElement("", "http://software.seltatix.fr/lavoisier/config.xsd");
// xsl:call-template name: RENDERERS
      RENDERERS(dom, iterator, handler, node);
      handler.endElement("renderers");
      if (length != 0) {
        handler.endElement(elementName);
      }
    }
  }

  // XSL template: IndexedFileCache cache without an xpath parameter
  public void xpathParameterTemplate(DOM dom, DTMAxisIterator iterator, SerializationHandler handler, int node)
    throws SAXException
  {
    // Used for an IndexedFileCache cache without an xpath parameter. Its parameter children are
    // copied, then the new xpath parameter, then its trigger children. Other children are not
    // copied.
    String elementName;
    if ((elementName = dom.shallowCopy(node,handler)) != null) {
      int length;
      if ((length = elementName.length()) != 0) {
      }
      pushParamFrame();
// xsl:apply-templates select
      applyTemplates(dom, dom.getAxisIterator(2).setStartNode(node), handler);
      popParamFrame();
      pushParamFrame();
// xsl:apply-templates select
      applyTemplates(dom, dom.getTypedAxisIterator(3, 25).setStartNode(node), handler);
      popParamFrame();
      // Chars 5 to 30 of _scharData0 give the comment text " generated automatically ".
      handler.comment(_scharData0, 5, 25);
      handler.startElement("parameter");
      handler.namespaceAfterStartElement("", "http://software.seltatix.fr/lavoisier/config.xsd");
      // The new parameter comes after the existing parameters and before the triggers, so order is
      // kept.
      handler.addUniqueAttribute("name", "xpath", 1);
      handler.addUniqueAttribute("eval", "path('')", 1);
      handler.endElement("parameter");
      pushParamFrame();
// xsl:apply-templates select
      applyTemplates(dom, dom.getTypedAxisIterator(3, 29).setStartNode(node), handler);
      popParamFrame();
      if (length != 0) {
        handler.endElement(elementName);
      }
    }
  }

  // Named template: stylesheet parameter as a resource or file path
  public void STYLESHEET_EXTERNAL(DOM dom, DTMAxisIterator iterator, SerializationHandler handler, int node)
    throws SAXException
  {
    // The stylesheet path is chosen by checking ancestor-or-self elements. If a renderers element
    // has @html "a.xsl", the result is "/resource/a.xsl". Otherwise, if a view has @name "v", it
    // is "/lavoisier/xsl/v". Otherwise it is "/lavoisier/xsl/_default_".
    handler.startElement("parameter");
    handler.namespaceAfterStartElement("", "http://software.seltatix.fr/lavoisier/config.xsd");
    handler.addUniqueAttribute("name", "stylesheet", 1);
//xsl:if test
    DTMAxisIterator renderers = dom.getTypedAxisIterator(1, 23);
    DTMAxisIterator html = dom.getTypedAxisIterator(2, 27);
    StepIterator renderersHtml;
    renderersHtml = new StepIterator(renderers, html);
    // The first matching ancestor-or-self renderers with @html wins. Its attribute value is
    // appended after the prefix.
    if (renderersHtml.setStartNode(node).next() >= 0) {
// Text
      handler.characters(_scharData0, 30, 10);
// ValueOf
      DTMAxisIterator htmlRenderers = dom.getTypedAxisIterator(1, 23);
      DTMAxisIterator htmlAttribute = dom.getTypedAxisIterator(2, 27);
      StepIterator htmlValue;
      htmlValue = new StepIterator(htmlRenderers, htmlAttribute);
      dom.characters(htmlValue.setStartNode(node).next(), handler);
    } else {
      DTMAxisIterator view = dom.getTypedAxisIterator(1, 19);
      DTMAxisIterator name = dom.getTypedAxisIterator(2, 15);
      StepIterator viewName;
      viewName = new StepIterator(view, name);
      if (viewName.setStartNode(node).next() >= 0) {
// Text
        handler.characters(_scharData0, 40, 15);
// ValueOf
        DTMAxisIterator nameView = dom.getTypedAxisIterator(1, 19);
        DTMAxisIterator nameAttribute = dom.getTypedAxisIterator(2, 15);
        StepIterator viewNameValue;
        viewNameValue = new StepIterator(nameView, nameAttribute);
        dom.characters(viewNameValue.setStartNode(node).next(), handler);
      } else {
// Text
        handler.characters(_scharData0, 55, 24);
      }
    }
    handler.endElement("parameter");
  }

  // Named template: stylesheet parameter as inline content or a memory location
  public void STYLESHEET_INTERNAL(DOM dom, DTMAxisIterator iterator, SerializationHandler handler, int node)
    throws SAXException
  {
    handler.startElement("parameter");
    handler.namespaceAfterStartElement("", "http://software.seltatix.fr/lavoisier/config.xsd");
    handler.addUniqueAttribute("name", "stylesheet", 1);
//xsl:if test
    DTMAxisIterator renderers = dom.getTypedAxisIterator(1, 23);
    DTMAxisIterator html = dom.getTypedAxisIterator(2, 27);
    StepIterator renderersHtml;
    renderersHtml = new StepIterator(renderers, html);
    if (renderersHtml.setStartNode(node).next() >= 0) {
// ValueOf
      DTMAxisIterator htmlRenderers = dom.getTypedAxisIterator(1, 23);
      DTMAxisIterator htmlAttribute = dom.getTypedAxisIterator(2, 27);
      StepIterator htmlValue;
      htmlValue = new StepIterator(htmlRenderers, htmlAttribute);
      dom.characters(htmlValue.setStartNode(node).next(), handler);
    } else {
      DTMAxisIterator view = dom.getTypedAxisIterator(1, 19);
      DTMAxisIterator name = dom.getTypedAxisIterator(2, 15);
      StepIterator viewName;
      viewName = new StepIterator(view, name);
      if (viewName.setStartNode(node).next() >= 0) {
// Text
        handler.characters(_scharData0, 79, 9);
// ValueOf
        DTMAxisIterator nameView = dom.getTypedAxisIterator(1, 19);
        DTMAxisIterator nameAttribute = dom.getTypedAxisIterator(2, 15);
        StepIterator viewNameValue;
        viewNameValue = new StepIterator(nameView, nameAttribute);
        dom.characters(viewNameValue.setStartNode(node).next(), handler);
      } else {
// Text
        handler.characters(_scharData0, 88, 18);
      }
    }
    handler.endElement("parameter");
  }

  // XSL template: default, copies the element with its attributes, elements, text and comments
  public void selectTemplate(DOM dom, DTMAxisIterator iterator, SerializationHandler handler, int node)
    throws SAXException
  {
// xsl:param name: select
    Object select = addParameter("select", "", true);
    // Default copy for elements with no more specific match. It copies the element and applies
    // templates to its attributes and then its children, in document order.
    String elementName;
    if ((elementName = dom.shallowCopy(node,handler)) != null) {
      int length;
      if ((length = elementName.length()) != 0) {
      }
// xsl:with-param name: select = $select
      pushParamFrame();
      // The received select value, "" when the caller passes none, is handed down unchanged to
      // every template applied below.
      addParameter("select", select, false);
// xsl:apply-templates select
      DTMAxisIterator attributes = dom.getAxisIterator(2);
      DTMAxisIterator elements = dom.getTypedAxisIterator(3, 1);
      DTMAxisIterator texts = dom.getTypedAxisIterator(3, 3);
      DTMAxisIterator comments = dom.getTypedAxisIterator(3, 8);
      UnionIterator content;
      content = new UnionIterator(dom);
      content.addIterator(attributes);
      content.addIterator(elements);
      content.addIterator(texts);
      content.addIterator(comments);
      applyTemplates(dom, content.setStartNode(node), handler);
      popParamFrame();
      if (length != 0) {
        handler.endElement(elementName);
      }
    }
  }

  // XSL template: renderers, completed with the missing default renderers
  public void childrenWithRenderersTemplate(DOM dom, DTMAxisIterator iterator, SerializationHandler handler, int node)
    throws SAXException
  {
    // Used for a renderers element. Existing children are copied first, then RENDERERS adds the
    // Default, HTML or PDF renderer types that are not already present.
    String elementName;
    if ((elementName = dom.shallowCopy(node,handler)) != null) {
      int length;
      if ((length = elementName.length()) != 0) {
      }
      pushParamFrame();
// xsl:apply-templates select
      applyTemplates(dom, dom.getAxisIterator(2).setStartNode(node), handler);
      popParamFrame();
      pushParamFrame();
// xsl:apply-templates select
      applyTemplates(dom, dom.getChildren(node), handler);
      popParamFrame();
// xsl:call-template name: RENDERERS
      RENDERERS(dom, iterator, handler, node);
      if (length != 0) {
        handler.endElement(elementName);
      }
    }
  }

  public void emptyTemplate(DOM dom, DTMAxisIterator iterator, SerializationHandler handler, int node)
  {
  }

  // XSL template: Default, HTML or PDF renderer without a stylesheet parameter
  public void rendererTemplate(DOM dom, DTMAxisIterator iterator, SerializationHandler handler, int node)
    throws SAXException
  {
    // Used for a Default, HTML or PDF renderer without a stylesheet parameter. It copies the
    // renderer, then appends the parameter after its existing children.
    String elementName;
    if ((elementName = dom.shallowCopy(node,handler)) != null) {
      int length;
      if ((length = elementName.length()) != 0) {
      }
      pushParamFrame();
// xsl:apply-templates select
      applyTemplates(dom, dom.getAxisIterator(2).setStartNode(node), handler);
      popParamFrame();
      pushParamFrame();
// xsl:apply-templates select
      applyTemplates(dom, dom.getChildren(node), handler);
      popParamFrame();
//xsl:if test
      if (BasisLibrary.compare(dom.getTypedAxisIterator(2, 24).setStartNode(node), "DefaultRenderer", 0,  dom)) {
        STYLESHEET_EXTERNAL(dom, iterator, handler, node); // call
      } else {
        STYLESHEET_INTERNAL(dom, iterator, handler, node); // call
      }
      if (length != 0) {
        handler.endElement(elementName);
      }
    }
  }

  // XSL template: attributes
  public void copyTemplate(DOM dom, DTMAxisIterator iterator, SerializationHandler handler, int node)
    throws SAXException
  {
    // Copies the node as it is. Attributes sent here are output unchanged.
    dom.copy(node, handler);
  }

  // Named template: adds each of the Default, HTML and PDF renderers that is missing
  public void RENDERERS(DOM dom, DTMAxisIterator iterator, SerializationHandler handler, int node)
    throws SAXException
  {
    // Each of the three blocks looks for a child renderer whose type attribute equals the given
    // string. A new renderer with a stylesheet parameter is written only when none is found.
    DTMAxisIterator defaultRenderers = dom.getTypedAxisIterator(3, 26);
    DTMAxisIterator defaultTypes = dom.getTypedAxisIterator(2, 24);
    StepIterator defaultRendererTypes;
    defaultRendererTypes = new StepIterator(defaultRenderers, defaultTypes);
    // The DefaultRenderer gets the external form of the stylesheet path.
    if (dom.getNodeValueIterator(defaultRendererTypes, 1, "DefaultRenderer", true).setStartNode(node).next() < 0) {
      handler.startElement("renderer");
      handler.namespaceAfterStartElement("", "http://software.seltatix.fr/lavoisier/config.xsd");
      handler.addAttribute("type", "DefaultRenderer");
// xsl:call-template name: STYLESHEET_EXTERNAL
      STYLESHEET_EXTERNAL(dom, iterator, handler, node);
      handler.endElement("renderer");
    }
    DTMAxisIterator htmlRenderers = dom.getTypedAxisIterator(3, 26);
    DTMAxisIterator htmlTypes = dom.getTypedAxisIterator(2, 24);
    StepIterator htmlRendererTypes;
    htmlRendererTypes = new StepIterator(htmlRenderers, htmlTypes);
    // HTMLRenderer and PDFRenderer below both get the memory form of the stylesheet path.
    if (dom.getNodeValueIterator(htmlRendererTypes, 1, "HTMLRenderer", true).setStartNode(node).next() < 0) {
      handler.startElement("renderer");
      handler.namespaceAfterStartElement("", "http://software.seltatix.fr/lavoisier/config.xsd");
      handler.addAttribute("type", "HTMLRenderer");
// xsl:call-template name: STYLESHEET_INTERNAL
      STYLESHEET_INTERNAL(dom, iterator, handler, node);
      handler.endElement("renderer");
    }
    DTMAxisIterator pdfRenderers = dom.getTypedAxisIterator(3, 26);
    DTMAxisIterator pdfTypes = dom.getTypedAxisIterator(2, 24);
    StepIterator pdfRendererTypes;
    pdfRendererTypes = new StepIterator(pdfRenderers, pdfTypes);
    if (dom.getNodeValueIterator(pdfRendererTypes, 1, "PDFRenderer", true).setStartNode(node).next() < 0) {
      handler.startElement("renderer");
      handler.namespaceAfterStartElement("", "http://software.seltatix.fr/lavoisier/config.xsd");
      handler.addAttribute("type", "PDFRenderer");
// xsl:call-template name: STYLESHEET_INTERNAL
      STYLESHEET_INTERNAL(dom, iterator, handler, node);
      handler.endElement("renderer");
    }
  }

  // XSL template: root config element, gets the xsltproc view before its children
  public void viewTemplate(DOM dom, DTMAxisIterator iterator, SerializationHandler handler, int node)
    throws SAXException
  {
    // Used for the top-level config element. Its attributes are copied, then a new view is written
    // before all its original children, then the children are applied.
    String elementName;
    if ((elementName = dom.shallowCopy(node,handler)) != null) {
      int length;
      if ((length = elementName.length()) != 0) {
      }
      pushParamFrame();
// xsl:apply-templates select
      applyTemplates(dom, dom.getAxisIterator(2).setStartNode(node), handler);
      popParamFrame();
      handler.startElement("view");
      handler.namespaceAfterStartElement("", "http://software.seltatix.fr/lavoisier/config.xsd");
      // The inner elements below declare no namespace, so they take the config namespace declared
      // on this view.
      handler.addUniqueAttribute("name", "xsltproc", 1);
      handler.startElement("info");
      handler.startElement("category");
// Text
      handler.characters(_scharData0, 106, 6);
      handler.endElement("category");
      handler.endElement("info");
      handler.startElement("connector");
      handler.addUniqueAttribute("type", "XSLTConnector", 1);
      handler.startElement("parameter");
      handler.addUniqueAttribute("name", "stylesheet", 1);
      handler.addUniqueAttribute("eval", "request()", 1);
      handler.endElement("parameter");
      handler.startElement("parameter");
      handler.addUniqueAttribute("name", "input", 1);
// Text
      handler.characters(_scharData0, 112, 4);
      handler.endElement("parameter");
      handler.startElement("parameter");
      // The fragment holds "|Monitoring|Configuration|Environment|Documentation|Hidden|", chars
      // 116 to 175. UnlistedFilter searches it for '|category|'.
      DOM categories = dom.getResultTreeFrag(32, 0, false);
      SerializationHandler outputDomBuilder = categories.getOutputDomBuilder();
      outputDomBuilder.startDocument();
      // Text
      outputDomBuilder.characters(_scharData0, 116, 59);
      outputDomBuilder.endDocument();
      // The fragment is built on its own handler, so this attribute still goes on the open
      // parameter element and comes before the entry children.
      handler.addUniqueAttribute("name", "documents", 1);
// xsl:for-each select: named views without authorized whose category is not in the list
      DTMAxisIterator views = dom.getTypedAxisIterator(3, 19);
      HasNameFilter hasNameFilter = new HasNameFilter();
      CurrentNodeListIterator namedViews = new CurrentNodeListIterator(views, hasNameFilter, node, this);
      WithoutValueFilter withoutValueFilter = new WithoutValueFilter();
      CurrentNodeListIterator openViews = new CurrentNodeListIterator(namedViews, withoutValueFilter, node, this);
      UnlistedFilter unlistedFilter = new UnlistedFilter();
      unlistedFilter.console = categories;
      DTMAxisIterator documentViews = new CurrentNodeListIterator(openViews, unlistedFilter, node, this).setStartNode(node);
      for (int view; (view = documentViews.next()) > 0;) {
        handler.startElement("entry");
        handler.namespaceAfterStartElement("", "http://software.seltatix.fr/lavoisier/config.xsd");
// xsl:value-of select
        int keyName = dom.getTypedAxisIterator(2, 15).setStartNode(view).next();
        handler.addUniqueAttribute("key", keyName >= 0 ? dom.getStringValueX(keyName) : "", 0);
// xsl:value-of select
        int evalName = dom.getTypedAxisIterator(2, 15).setStartNode(view).next();
        handler.addUniqueAttribute("eval", new StringBuffer("view('").append(evalName >= 0 ? dom.getStringValueX(evalName) : "").append("')").toString(), 0);
        handler.endElement("entry");
      }
      handler.endElement("parameter");
      handler.endElement("connector");
      handler.endElement("view");
      pushParamFrame();
// xsl:apply-templates select
      applyTemplates(dom, dom.getChildren(node), handler);
      popParamFrame();
      if (length != 0) {
        handler.endElement(elementName);
      }
    }
  }

  // XSL template: view/@path-template
  public void configTemplate(DOM dom, DTMAxisIterator iterator, SerializationHandler handler, int node)
    throws SAXException
  {
    // Runs for @path-template on a view. The attribute is copied first. Since attributes are
    // applied before children, any attribute added here still lands on the open view element.
    dom.copy(node, handler);
//xsl:if test
    DTMAxisIterator parentView = dom.getTypedAxisIterator(10, 19);
    DTMAxisIterator postProcessors = dom.getTypedAxisIterator(2, 21);
    StepIterator viewPostProcessors;
    viewPostProcessors = new StepIterator(parentView, postProcessors);
    // If the view has no post-processors attribute, one is added with
    // "disable-default-processors". If the view already has one, it is copied on its own and
    // nothing is added here.
    if (viewPostProcessors.setStartNode(node).next() < 0) {
      handler.addAttribute("post-processors", "disable-default-processors");
    }
//xsl:if test
    DTMAxisIterator cacheView = dom.getTypedAxisIterator(10, 19);
    DTMAxisIterator cache = dom.getTypedAxisIterator(3, 22);
    StepIterator viewCache;
    viewCache = new StepIterator(cacheView, cache);
    // If the view has a cache child, the transform stops. For a view "v" the message reads "Not
    // allowed to use cache adaptor on a view 'v' because it has some parameters.", with its parts
    // taken from chars 175 to 219 and 219 to 252.
    if (viewCache.setStartNode(node).next() >= 0) {
      StringWriter writer = new StringWriter();
      ToXMLStream message = new ToXMLStream();
      message.setWriter(writer);
      message.setEncoding("UTF-8");
      message.setOmitXMLDeclaration(true);
      message.startDocument();
// Text
      message.characters(_scharData0, 175, 44);
// ValueOf
      DTMAxisIterator nameView = dom.getTypedAxisIterator(10, 19);
      DTMAxisIterator nameAttribute = dom.getTypedAxisIterator(2, 15);
      StepIterator viewName;
      viewName = new StepIterator(nameView, nameAttribute);
      dom.characters(viewName.setStartNode(node).next(), message);
// Text
      message.characters(_scharData0, 219, 33);
      message.endDocument();
      String messageText = writer.toString();
      displayMessage(messageText);
      // Stops the whole transform. Output already written to the handler stays written.
      throw new RuntimeException("Termination forced by an xsl:message instruction");
    }
  }

  public final void applyTemplates(DOM dom, DTMAxisIterator iterator, SerializationHandler handler)
    throws SAXException
  {
  int next;
  // Expanded IDs 14 to 31 are the names in _sNamesArray, in order: config is 14, @name 15, view
  // 19, renderer 26, merge 31. Cases that break fall through to selectTemplate, and cases that
  // continue have already handled the node.
  while ((next = iterator.next()) >= 0) {
    switch (dom.getExpandedTypeID(next)) {
      case 0:
      case 9:
        // Root and document nodes produce no output of their own. Only their children are
        // processed.
        applyTemplates(dom, dom.getChildren(next), handler);
        continue;
      case 1:
      case 16:
      case 17:
      case 18:
      case 25:
      case 29:
        break;
      // These attribute types, and attributes of type 2, are copied unchanged.
      case 2:
      case 15:
      case 21:
      case 24:
      case 27:
      case 30:
        copyTemplate(dom, iterator, handler, next);
        continue;
      case 3:
        dom.characters(next, handler);
        continue;
      case 14:
        // Only the config element directly under the document gets the extra view. Any other
        // config element is handled by selectTemplate.
        if (dom.getExpandedTypeID(dom.getParent(next)) != 9) {
          break;
        }
        viewTemplate(dom, iterator, handler, next);
        continue;
      case 19:
//xsl:if test
        if (dom.getTypedAxisIterator(3, 23).setStartNode(next).next() >= 0) {
          break;
        }
        renderersTemplate(dom, iterator, handler, next);
        continue;
      case 20:
        // A path-template attribute not on a view is copied as it is.
        if (dom.getExpandedTypeID(dom.getParent(next)) != 19) {
          copyTemplate(dom, iterator, handler, next);
          continue;
        }
        configTemplate(dom, iterator, handler, next);
        continue;
      case 22:
//xsl:if test
        if (BasisLibrary.compare(dom.getTypedAxisIterator(2, 24).setStartNode(next), "IndexedFileCache", 0,  dom)) {
          DTMAxisIterator parameters = dom.getTypedAxisIterator(3, 25);
          DTMAxisIterator names = dom.getTypedAxisIterator(2, 15);
          // True when no parameter child has name "xpath", including when the cache has no
          // parameters at all.
          if (!BasisLibrary.compare(new StepIterator(parameters, names).setStartNode(next), "xpath", 0,  dom)) {
            xpathParameterTemplate(dom, iterator, handler, next);
            continue;
          }
        }
        break;
      case 23:
        childrenWithRenderersTemplate(dom, iterator, handler, next);
        continue;
      case 26:
//xsl:if test
        if (BasisLibrary.compare(dom.getTypedAxisIterator(2, 24).setStartNode(next), "DefaultRenderer", 0,  dom)
                 || BasisLibrary.compare(dom.getTypedAxisIterator(2, 24).setStartNode(next), "HTMLRenderer", 0,  dom)
                 || BasisLibrary.compare(dom.getTypedAxisIterator(2, 24).setStartNode(next), "PDFRenderer", 0,  dom)) {
          DTMAxisIterator parameters = dom.getTypedAxisIterator(3, 25);
          DTMAxisIterator names = dom.getTypedAxisIterator(2, 15);
          // Takes the parent renderer of any parameter name equal to "stylesheet". When there is
          // none, rendererTemplate adds the parameter.
          if (dom.getNodeValueIterator(new StepIterator(parameters, names), 1, "stylesheet", true).setStartNode(next).next() < 0) {
            rendererTemplate(dom, iterator, handler, next);
            continue;
          }
        }
        break;
      case 28:
//xsl:if test
        {
          int type = dom.getTypedAxisIterator(2, 24).setStartNode(next).next();
          // Example: a processor of type "XValidator" is dropped when validator.Disable is "true".
          // With the default "false", it falls through to selectTemplate.
          if ((type >= 0 ? dom.getStringValueX(type) : "").indexOf("Validator") >= 0
               && BasisLibrary.compare(validatorDisable, "true", 0,  dom)) {
            // validator processors are dropped when validator.Disable is 'true'
            continue;
          }
        }
        break;
      case 31:
//xsl:if test
        if (dom.getTypedAxisIterator(2, 30).setStartNode(next).next() >= 0) {
          countTemplate(dom, iterator, handler, next);
          continue;
        }
        break;
      default:
        // Any type ID not listed gives no output, and its subtree is not visited.
        continue;
    }
    selectTemplate(dom, iterator, handler, next);
    }
  }

  /**
   * Index i is expanded type ID 14 + i. Reordering this array changes which node every case label
   * and typed iterator in this class matches.
   */
  protected static String[] _sNamesArray = { "config", "name", "authorized", "info", "category", "view", "path-template", "post-processors", "cache", "renderers", "type", "parameter", "renderer", "html", "processor", "trigger", "count", "merge" };

  /**
   * URIs run parallel to the names. null marks the attributes, which are in no namespace.
   */
  protected static String[] _sUrisArray = { "http://software.seltatix.fr/lavoisier/config.xsd", null, "http://software.seltatix.fr/lavoisier/config.xsd", "http://software.seltatix.fr/lavoisier/config.xsd", "http://software.seltatix.fr/lavoisier/config.xsd", "http://software.seltatix.fr/lavoisier/config.xsd", null, null, "http://software.seltatix.fr/lavoisier/config.xsd", "http://software.seltatix.fr/lavoisier/config.xsd", null, "http://software.seltatix.fr/lavoisier/config.xsd", "http://software.seltatix.fr/lavoisier/config.xsd", null, "http://software.seltatix.fr/lavoisier/config.xsd", "http://software.seltatix.fr/lavoisier/config.xsd", null, "http://software.seltatix.fr/lavoisier/config.xsd" };

  /**
   * Parallel kinds: 1 for element, 2 for attribute.
   */
  protected static int[] _sTypesArray = { 1, 2, 1, 1, 1, 1, 2, 2, 1, 1, 2, 1, 1, 2, 1, 1, 2, 1 };

  protected static String[] _sNamespaceArray = { };

  /**
   * Methods slice this pool by offset and length, for example (0,5) is "false" and (106,6) is
   * "Hidden". Changing any text shifts the offsets of every later slice.
   */
  protected static char[] _scharData0  =
// Top-level char data
"false generated automatically /resource//lavoisier/xsl//lavoisier/xsl/_default_memory://memory://_default_Hidden<_/>|Monitoring|Configuration|Environment|Documentation|Hidden|Not allowed to use cache adaptor on a view '' because it has some parameters.".toCharArray();
}

package fr.seltatix.lavoisier.xpath.absolute.plan;

import fr.seltatix.lavoisier.xpath.XPathContext;

import javax.xml.bind.annotation.XmlAttribute;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;
import org.xml.sax.SAXException;

/**
 * Root node of the tree of nodes used in absolute XPath mode.
 */
public class _Tree
  extends
    AbstractElement<_Tree>
{

  /**
   * Optional XPath, null when the attribute is not set.
   */
  private XPath nodes;

  /**
   * Constructor.
   */
  public _Tree()
  {
    super();
  }

  /**
   * Set the {@link XPath} engine from the given expression.
   * 
   * @param nodes the XPath expression
   */
  @XmlAttribute(required = false)
  public void setNodes(String nodes)
  {
    // Compiled once at binding time. copy recompiles the same text through the context so prefixes
    // resolve at run time.
    this.nodes = DocumentHelper.createXPath(nodes);
  }

  /**
   * Return the xpath expression as a String.
   * 
   * @return the xpath expression
   */
  public String getNodes()
  {
    return this.nodes != null ? this.nodes.getText() : null;
  }

  /**
   * Implement a deep copy of the object and substitute the namespace prefixes by the value at run time.
   * 
   * @param context the context for the namespace map
   * @return the abstract node
   * @throws SAXException
   */
  public _Tree copy(XPathContext context) throws SAXException
  {
    _Tree copy = new _Tree();
    super.update(copy, context);

    // Without nodes, xpath() on the copy returns null.
    if (nodes != null)
    {
      copy.nodes = context.createDom4jXPath(nodes.getText());
    }

    return copy;
  }

  /**
   * Returns the inner XPath expression.
   * @return the xpath
   */
  public XPath xpath()
  {
    return this.nodes;
  }
}

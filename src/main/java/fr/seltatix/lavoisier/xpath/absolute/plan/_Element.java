package fr.seltatix.lavoisier.xpath.absolute.plan;

import fr.seltatix.lavoisier.xpath.XPathContext;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import org.dom4j.Node;
import org.xml.sax.SAXException;

/**
 * Internal node for the tree of nodes used in absolute XPath mode, representing an element.
 */
public class _Element
  extends
    AbstractElement<_Element>
{
  /**
   * Link to a child node for an element node: attribute, text or comment leaf.
   */
  @XmlElements({@XmlElement(namespace = NS, name = "attribute", type = _Attribute.class),
               @XmlElement(namespace = NS, name = "text", type = _Text.class),
               @XmlElement(namespace = NS, name = "comment", type = _Comment.class)})
  public AbstractLeaf<? extends AbstractLeaf, ? extends Node> leaf;

  /**
   * Constructor.
   */
  public _Element()
  {
    super();
  }

  /**
   * Implement a deep copy of the object and substitute the namespace prefixes by the value at run time.
   * 
   * @param context the context for the namespace map
   * @return the abstract node
   * @throws SAXException
   */
  public _Element copy(XPathContext context) throws SAXException
  {
    _Element copy = new _Element();
    super.update(copy, context);

    // An element holds at most one leaf, an attribute, text or comment test, chosen by the name of
    // the XML element it was bound from.
    if (leaf != null)
    {
      // The leaf is copied with the same context so its namespace and predicates resolve the same
      // way.
      copy.leaf = leaf.copy(context);
    }

    return copy;
  }
}

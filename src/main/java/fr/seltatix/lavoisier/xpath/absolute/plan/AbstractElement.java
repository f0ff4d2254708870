package fr.seltatix.lavoisier.xpath.absolute.plan;

import fr.seltatix.lavoisier.xpath.XPathContext;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dom4j.Element;
import org.xml.sax.SAXException;

/**
 * Abstract class for tree {@see fr.seltatix.lavoisier.xpath.absolute.plan._Tree}
 * and element {@see fr.seltatix.lavoisier.xpath.absolute.plan._Element}
 */
public abstract class AbstractElement<N extends AbstractElement>
  implements
    AbstractNode<N>
{

  /**
   * Predefined depth to any level.
   */
  private static final int UNDEFINED = 999;

  /**
   * The element name.
   */
  @XmlAttribute(required = true)
  public String            localName;
  /**
   * The element namespace.
   */
  @XmlAttribute(required = false)
  public String            namespace;

  /**
   * The level in the tree where the node should be.
   */
  @XmlAttribute(required = true)
  public Integer           depth;
  /**
   * Predicates.
   */
  @XmlElement(namespace = NS, required = false)
  public List<_Predicate>  predicate;

  /**
   * Constructor.
   */
  protected AbstractElement()
  {
    super();
  }

  /**
   * Update the object with its content.
   * 
   * @param copy the element to update
   * @param context
   * @throws SAXException
   */
  protected void update(AbstractElement<N> copy, XPathContext context) throws SAXException
  {
    copy.localName = localName;
    // namespace is mandatory as now
    copy.namespace = context.translateNamespacePrefixToUri_required(namespace);

    // Depth is shared, while predicates are copied one by one so each gets an expression built
    // from this context. With no predicates the copy keeps null.
    copy.depth = depth;
    if (predicate != null)
    {
      copy.predicate = new ArrayList<_Predicate>(predicate.size());
      for (_Predicate p : predicate)
      {
        copy.predicate.add(p.copy(context));
      }
    }
  }

  /**
   * Tells if a candidate node is a match for the element/tree. It checks the depth, the local name, the namespace and
   * predicates.
   * 
   * @param depth current depth of the candidate node
   * @param ns the namespace of the candidate node, null is unknown
   * @param localName the localName of the candidate node
   * @param current the candidate element
   * @return true if all criteria match, else false
   * @throws SAXException
   */
  public boolean isMatching(int depth, String ns, String localName, Element current) throws SAXException
  {
    // A depth of 999 (UNDEFINED) matches any level; any other value must equal the candidate's
    // depth exactly.
    if (this.depth != UNDEFINED && this.depth != depth)
    {
      return false;
    }

    // "*" matches any local name.
    if (!(this.localName.equals("*") || this.localName.equals(localName)))
    {
      return false;
    }

    if (namespace != null && !namespace.equals(ns))
    {
      return false;
    }

    // A named element without a namespace matches only a candidate with a null or empty namespace.
    // "*" without a namespace matches any namespace.
    if (namespace == null && !this.localName.equals("*") && ns != null && !ns.equals(""))
    {
      return false;
    }

    // Predicates are tested last and in order, and the first false one stops the check.
    if (predicate != null)
    {
      for (_Predicate p : predicate)
      {
        if (!p.isTrue(current))
        {
          return Boolean.FALSE;
        }
      }
    }

    return true;
  }
}

package fr.seltatix.lavoisier.xpath.absolute.plan;

import fr.seltatix.lavoisier.xpath.XPathContext;

import javax.xml.bind.annotation.XmlAttribute;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.xml.sax.SAXException;

/**
 * Leaf for the tree of nodes used in absolute XPath mode, representing an attribute.
 */
public class _Attribute extends AbstractLeaf<_Attribute, Attribute>
{
  /**
   * The name of the attribute
   */
  @XmlAttribute(required = true)
  public String     localName;
  /**
   * The namespace of the attribute
   */
  @XmlAttribute(required = false)
  public String     namespace;

  /**
   * Constructor.
   */
  public _Attribute()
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
  public _Attribute copy(XPathContext context) throws SAXException
  {
    // The namespace prefix is resolved through the context, as it is for elements.
    _Attribute copy = new _Attribute();
    super.update(copy, context);

    copy.localName = localName;
    // namespace is mandatory as now
    copy.namespace = context.translateNamespacePrefixToUri_required(namespace);

    return copy;
  }

  /**
   * Test if the attribute is selected following the parent's context.
   * 
   * @param ns the namespace of the attribute being tested for selection
   * @param localName the localName of the attribute being tested for selection
   * @param qName the qualified name of the attribute being tested for selection
   * @param parent the element holding the attribute in the dom4j tree
   * @return true if all criteria match, else false
   * @throws SAXException
   */
  public boolean isSelected(String ns, String localName, String qName, Element parent) throws SAXException
  {
    // "*" matches any attribute name.
    if (!(this.localName.equals("*") || this.localName.equals(localName)))
    {
      return false;
    }

    // With no namespace set, any namespace matches, unlike element matching.
    if (namespace != null)
    {
      if (!namespace.equals(ns))
        return false;
    }

    // get the attribute from the parent's element in the dom4j tree
    Attribute dom4jAttribute = parent.attribute(qName);

    // The predicate runs on the attribute found in the parent element by qualified name. The
    // lookup happens only after the name and namespace checks pass.
    return super.isSelected(dom4jAttribute);
  }
}

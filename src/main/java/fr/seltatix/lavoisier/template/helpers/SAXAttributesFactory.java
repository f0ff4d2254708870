package fr.seltatix.lavoisier.template.helpers;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.xml.sax.helpers.AttributesImpl;

/**
 * SAX attributes made of the attributes that an XPath selects from an input element.
 */
public class SAXAttributesFactory
{
    public static AttributesImpl create(XPath attributes, Element input)
    {
        AttributesImpl result = new AttributesImpl();
        for (Object node : attributes.selectNodes(input)) {
            if (node instanceof Attribute) {
                Attribute a = (Attribute) node;
                result.addAttribute(a.getNamespaceURI(), a.getName(), a.getQualifiedName(), "CDATA", a.getValue());
            }
        }
        return result;
    }
}

package fr.seltatix.lavoisier.template.schema;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * Sets a variable to the value of an XPath, evaluated on each element that the enclosing rule
 * matches. With an index XPath, the value must be a node-set.
 */
public class _Set
{
   @XmlAttribute(required=true)
   public String name;

   @XmlAttribute(required=false)
   public String index;

   @XmlValue
   public String value;
}

package fr.seltatix.lavoisier.template.schema;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * Sets the variable name to the value of the XPath given as content, indexed by the index XPath
 * when given.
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

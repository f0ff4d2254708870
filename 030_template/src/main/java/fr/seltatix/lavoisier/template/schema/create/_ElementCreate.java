package fr.seltatix.lavoisier.template.schema.create;

import fr.seltatix.lavoisier.template.schema.commons._AbstractNodeWithPredicate;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * Writes the nodes that an XPath selects (strings as text) beside or inside each element that the
 * enclosing rule matches: as its first-child, last-child, preceding-sibling or following-sibling.
 */
public class _ElementCreate extends _AbstractNodeWithPredicate
{
   @XmlAttribute(required=false)
   public String as = "last-child";

   @XmlValue
   public String value;
}

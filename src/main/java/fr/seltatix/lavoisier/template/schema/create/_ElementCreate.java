package fr.seltatix.lavoisier.template.schema.create;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Creates the nodes that the XPath given as content selects, as the first-child, last-child,
 * preceding-sibling or following-sibling of the matched element.
 */
public class _ElementCreate extends _TextCreate
{
   @XmlAttribute(required=false)
   public String as = "last-child";
}

package fr.seltatix.lavoisier.template.schema.create;

import fr.seltatix.lavoisier.template.schema.commons._AbstractNodeWithPredicate;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.namespace.QName;

/**
 * Adds the attribute out, valued with the string value of an XPath, to each element that the
 * enclosing rule matches.
 */
public class _AttributeCreate extends _AbstractNodeWithPredicate
{
   @XmlAttribute(required=true)
   public QName out;

   @XmlValue
   public String value;
}

package fr.seltatix.lavoisier.template.schema.create;

import fr.seltatix.lavoisier.template.schema.commons._AbstractNodeWithPredicate;

import javax.xml.bind.annotation.XmlValue;

/**
 * Writes a text, the string value of an XPath, at the end of each element that the enclosing
 * rule matches.
 */
public class _TextCreate extends _AbstractNodeWithPredicate
{
   @XmlValue
   public String value;
}

package fr.seltatix.lavoisier.template.schema.create;

import fr.seltatix.lavoisier.template.schema.commons._Namespace;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * Creates a text: the string value of the XPath given as content, where the "if" XPath holds.
 */
public class _TextCreate implements _Namespace
{
   @XmlAttribute(name="if", required=false)
   public String _if;

   @XmlValue
   public String value;
}

package fr.seltatix.lavoisier.template.schema.create;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

/**
 * Creates the attribute out, valued by the XPath given as content.
 */
public class _AttributeCreate extends _TextCreate
{
   @XmlAttribute(required=true)
   public QName out;
}

package fr.seltatix.lavoisier.template.schema.create;

import fr.seltatix.lavoisier.template.schema.commons._Namespace;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

/**
 * Wraps the consecutive matched elements that share a group-by value in one element named out,
 * with the attributes that the attributes XPath selects.
 */
public class _ElementCreateAsParent implements _Namespace
{
   @XmlAttribute(required=true)
   public QName out;

   @XmlAttribute(name="group-by", required=true)
   public String group_by;

   @XmlAttribute(required=false)
   public String attributes;
}

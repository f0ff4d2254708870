/*
 * JAXB bean for the template rule that groups elements under a created parent. out, group-by and
 * attributes come from XML attributes, and the nested element rules come from children.
 */
package fr.seltatix.lavoisier.template.schema.create;

import fr.seltatix.lavoisier.template.schema.commons._Namespace;
import fr.seltatix.lavoisier.template.schema.forward._Element;
import fr.seltatix.lavoisier.template.schema.ignore._ElementIgnore;
import fr.seltatix.lavoisier.template.schema.macro._Elements;
import fr.seltatix.lavoisier.template.schema.macro._ElementsIgnore;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.namespace.QName;

/**
 * Wraps the consecutive matched elements that share a group-by value in one element named out,
 * with the attributes that the attributes XPath selects. Its rules say which elements.
 */
public class _ElementCreateAsParent implements _Namespace
{
   @XmlAttribute(required=true)
   public QName out;

   /**
    * A Java field cannot hold the hyphen, so the XML name is given explicitly.
    */
   @XmlAttribute(name="group-by", required=true)
   public String group_by;

   /**
    * Optional; when the attribute is absent the field stays null.
    */
   @XmlAttribute(required=false)
   public String attributes;

   /**
    * Unlike _Repeat, this list accepts elements-ignore but not element-create-as-parent, so groups
    * cannot nest directly.
    */
   @XmlElements({
      @XmlElement(name="element", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_Element.class),
      @XmlElement(name="element-ignore", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_ElementIgnore.class),
      @XmlElement(name="elements", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_Elements.class),
      @XmlElement(name="elements-ignore", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_ElementsIgnore.class)
   })
   public List<_Namespace> children;
}

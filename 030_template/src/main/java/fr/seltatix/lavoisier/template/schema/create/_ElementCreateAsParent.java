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
 * Wraps the elements that its rules match in a new element out: one for each run of consecutive
 * siblings that share the same group-by value (an XPath). Its attributes are those that the
 * attributes XPath selects on the first element of the run.
 */
public class _ElementCreateAsParent implements _Namespace
{
   @XmlAttribute(required=true)
   public QName out;

   @XmlAttribute(required=true, name="group-by")
   public String group_by;

   @XmlAttribute(required=false)
   public String attributes;

   @XmlElements({
      @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="element", type=_Element.class),
      @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="element-ignore", type=_ElementIgnore.class),
      @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="elements", type=_Elements.class),
      @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="elements-ignore", type=_ElementsIgnore.class)
   })
   public List<_Namespace> children;
}

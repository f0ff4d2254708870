/*
 * JAXB bean of the repeat instruction of the template language. Its count attribute and its nested
 * element rules are read from the application namespace.
 */
package fr.seltatix.lavoisier.template.schema;

import fr.seltatix.lavoisier.template.schema.commons._Namespace;
import fr.seltatix.lavoisier.template.schema.create._ElementCreateAsParent;
import fr.seltatix.lavoisier.template.schema.forward._Element;
import fr.seltatix.lavoisier.template.schema.ignore._ElementIgnore;
import fr.seltatix.lavoisier.template.schema.macro._Elements;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

/**
 * Applies its templates count times in a row, each to the output of the previous one.
 */
public class _Repeat implements _Namespace
{
   /**
    * Kept as text; nothing in this class turns it into a number.
    */
   @XmlAttribute(required=true)
   public String count;

   /**
    * Each child tag maps to its own bean type, so the list keeps the children in document order,
    * each as the bean of its tag.
    */
   @XmlElements({
      @XmlElement(name="element", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_Element.class),
      @XmlElement(name="elements", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_Elements.class),
      @XmlElement(name="element-ignore", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_ElementIgnore.class),
      @XmlElement(name="element-create-as-parent", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_ElementCreateAsParent.class)
   })
   public List<_Namespace> templates;
}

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
 * Applies its templates one after the other, and the whole sequence count times.
 */
public class _Repeat
{
   @XmlAttribute(required=true)
   public Integer count;

   @XmlElements({
      @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="element", type=_Element.class),
      @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="elements", type=_Elements.class),
      @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="element-ignore", type=_ElementIgnore.class),
      @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="element-create-as-parent", type=_ElementCreateAsParent.class)
   })
   public List<_Namespace> templates;
}

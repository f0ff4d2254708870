package fr.seltatix.lavoisier.template.schema.forward;

import fr.seltatix.lavoisier.template.schema.commons._Namespace;
import fr.seltatix.lavoisier.template.schema.create._AttributeCreate;
import fr.seltatix.lavoisier.template.schema.ignore._AttributeIgnore;
import fr.seltatix.lavoisier.template.schema.ignore._ElementIgnore;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

/**
 * Element rule whose element is written: the attributes and children of element-ignore, plus the
 * renaming (out, out-eval), the replacement of the attributes (attributes XPath), the removal
 * of the default namespace and the attribute rules.
 */
@XmlRootElement(name="element", namespace="http://software.seltatix.fr/lavoisier/application.xsd")
public class _Element extends _ElementIgnore
{
   @XmlAttribute(required=false)
   public QName out;

   @XmlAttribute(name="out-eval", required=false)
   public String out_eval;

   @XmlAttribute(required=false)
   public String attributes;

   @XmlAttribute(name="namespace-ignore", required=false)
   public Boolean namespace_ignore;

   @XmlElements({
      @XmlElement(name="attribute", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_Attribute.class),
      @XmlElement(name="attribute-create", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_AttributeCreate.class),
      @XmlElement(name="attribute-ignore", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_AttributeIgnore.class)
   })
   public List<_Namespace> attribute;
}

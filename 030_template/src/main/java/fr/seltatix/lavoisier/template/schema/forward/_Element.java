package fr.seltatix.lavoisier.template.schema.forward;

import fr.seltatix.lavoisier.template.schema._Set;
import fr.seltatix.lavoisier.template.schema.commons._AbstractNodeWithPredicate;
import fr.seltatix.lavoisier.template.schema.commons._Namespace;
import fr.seltatix.lavoisier.template.schema.create._AttributeCreate;
import fr.seltatix.lavoisier.template.schema.create._CommentCreate;
import fr.seltatix.lavoisier.template.schema.create._ElementCreate;
import fr.seltatix.lavoisier.template.schema.create._ElementCreateAsParent;
import fr.seltatix.lavoisier.template.schema.create._TextCreate;
import fr.seltatix.lavoisier.template.schema.ignore._AttributeIgnore;
import fr.seltatix.lavoisier.template.schema.ignore._CommentIgnore;
import fr.seltatix.lavoisier.template.schema.ignore._ElementIgnore;
import fr.seltatix.lavoisier.template.schema.ignore._TextIgnore;
import fr.seltatix.lavoisier.template.schema.macro._ElementRecursive;
import fr.seltatix.lavoisier.template.schema.macro._Elements;
import fr.seltatix.lavoisier.template.schema.macro._ElementsIgnore;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

/**
 * Element rule: the matched element is forwarded, renamed with out (or out-eval, an XPath giving
 * the new local name), with its attributes and content handled by the nested rules.
 */
@XmlRootElement(name = "element", namespace="http://software.seltatix.fr/lavoisier/application.xsd")
public class _Element extends _AbstractNodeWithPredicate
{
   @XmlAttribute(required=false)
   public QName in;

   @XmlAttribute(required=false)
   public QName out;

   @XmlAttribute(required=false, name="out-eval")
   public String out_eval;

   /**
    * An XPath selecting the attributes that replace those of the input element.
    */
   @XmlAttribute(required=false)
   public String attributes;

   /**
    * The condition is tested once the whole element is read.
    */
   @XmlAttribute(required=false)
   public Boolean future=false;

   @XmlAttribute(required=false)
   public Boolean recursive;

   @XmlAttribute(required=false)
   public Boolean flat;

   @XmlAttribute(required=false, name="namespace-ignore")
   public Boolean namespace_ignore;

   @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", required=false)
   public List<_Set> set;

   @XmlElements({
      @XmlElement(name="attribute", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_Attribute.class, required=false),
      @XmlElement(name="attribute-create", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_AttributeCreate.class, required=false),
      @XmlElement(name="attribute-ignore", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_AttributeIgnore.class, required=false)
   })
   public List<_Namespace> attribute;

   @XmlElements( 
         {
           @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="element", type=_Element.class),
           @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="element-create", type=_ElementCreate.class),
           @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="element-create-as-parent", type=_ElementCreateAsParent.class),
           @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="element-ignore", type=_ElementIgnore.class),
           @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="element-recursive", type=_ElementRecursive.class),
           @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="elements", type=_Elements.class),
           @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="elements-ignore", type=_ElementsIgnore.class), 
           @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="text", type=_Text.class),
           @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="text-create", type=_TextCreate.class), 
           @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="text-ignore", type=_TextIgnore.class), 
           @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="comment", type=_Comment.class),
           @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="comment-create", type=_CommentCreate.class), 
           @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", name="comment-ignore", type=_CommentIgnore.class)
         }
   )
   public List<_Namespace> children;
}

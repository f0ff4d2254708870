/*
 * JAXB-bound element-ignore node: four optional attributes, a list of set entries and an ordered
 * list of nested children. On unmarshalling, each child's class is chosen from its element name.
 * Element-ignore nodes can therefore nest inside one another, mixed with forward, create, macro
 * and ignore nodes.
 */
package fr.seltatix.lavoisier.template.schema.ignore;

import fr.seltatix.lavoisier.template.schema._Set;
import fr.seltatix.lavoisier.template.schema.commons._AbstractNodeWithPredicate;
import fr.seltatix.lavoisier.template.schema.commons._Namespace;
import fr.seltatix.lavoisier.template.schema.create._CommentCreate;
import fr.seltatix.lavoisier.template.schema.create._ElementCreate;
import fr.seltatix.lavoisier.template.schema.create._ElementCreateAsParent;
import fr.seltatix.lavoisier.template.schema.create._TextCreate;
import fr.seltatix.lavoisier.template.schema.forward._Comment;
import fr.seltatix.lavoisier.template.schema.forward._Element;
import fr.seltatix.lavoisier.template.schema.forward._Text;
import fr.seltatix.lavoisier.template.schema.macro._ElementRecursive;
import fr.seltatix.lavoisier.template.schema.macro._Elements;
import fr.seltatix.lavoisier.template.schema.macro._ElementsIgnore;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.namespace.QName;

public class _ElementIgnore extends _AbstractNodeWithPredicate
{
   /**
    * Read as xs:QName, so a prefix in the attribute value is resolved against the namespace
    * declarations in scope at that element.
    */
   @XmlAttribute(required=false) 
   public QName in;
   
   /**
    * The initializer makes an absent attribute read as false, whereas recursive and flat stay null
    * when absent; checks must allow for that difference.
    */
   @XmlAttribute(required=false)
   public Boolean future=false;
   
   /**
    * A Boolean wrapper rather than boolean, so null tells an absent attribute apart from an
    * explicit false.
    */
   @XmlAttribute(required=false)
   public Boolean recursive;
  
   // Allows to indicate that the next nodes have to be flatten ...
   
   @XmlAttribute(required=false)
   public Boolean flat;
   
   /**
    * Each set child element in the application namespace adds one _Set entry, kept in document
    * order.
    */
   @XmlElement(namespace="http://software.seltatix.fr/lavoisier/application.xsd", required=false)
   public List<_Set> set;
   
   /**
    * Children of every listed kind share one list in document order, so their interleaving is
    * preserved; an element name not listed here is not bound into this list.
    */
   @XmlElements( 
         {
           // Each entry maps one element name to its class; a new child kind needs its own entry
           // here, with a type assignable to _Namespace.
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

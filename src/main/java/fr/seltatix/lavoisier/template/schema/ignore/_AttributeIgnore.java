/*
 * JAXB-bound attribute-ignore node: an optional QName attribute "in" and an optional from-element
 * flag, each null when absent.
 */
package fr.seltatix.lavoisier.template.schema.ignore;

import fr.seltatix.lavoisier.template.schema.commons._AbstractNodeWithPredicate;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

public class _AttributeIgnore extends _AbstractNodeWithPredicate
{

   @XmlAttribute(required=false) public QName in;
   
   @XmlAttribute(required=false, name="from-element") 
   public Boolean from_element;
}

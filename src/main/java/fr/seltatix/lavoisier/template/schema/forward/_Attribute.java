package fr.seltatix.lavoisier.template.schema.forward;

import fr.seltatix.lavoisier.template.schema.commons._AbstractNodeWithPredicate;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

/**
 * Attribute rule whose attribute is written, renamed to out when given.
 */
public class _Attribute extends _AbstractNodeWithPredicate
{
   @XmlAttribute(required=false) public QName in;

   @XmlAttribute(required=false) public QName out;
}

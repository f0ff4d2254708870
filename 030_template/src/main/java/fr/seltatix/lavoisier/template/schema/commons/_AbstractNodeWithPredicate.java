package fr.seltatix.lavoisier.template.schema.commons;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A rule that applies to a node only when its condition (an XPath, evaluated on that node) holds.
 * Transient to the binding: its attribute belongs to each subclass, which may then hold a value.
 */
@XmlTransient
public abstract class _AbstractNodeWithPredicate implements _Namespace
{
   @XmlAttribute(name="if", required=false)
   public String _if;
}

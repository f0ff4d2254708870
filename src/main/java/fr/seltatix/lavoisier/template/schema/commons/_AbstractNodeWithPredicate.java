package fr.seltatix.lavoisier.template.schema.commons;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A rule of the template language that applies to the nodes for which its "if" XPath holds (to
 * all, when absent).
 */
public abstract class _AbstractNodeWithPredicate implements _Namespace
{
   @XmlAttribute(name="if", required=false)
   public String _if;
}

/*
 * Binds a row element: an XPath in foreach plus its columns, marshalled and syntax-checked by the
 * pre-renderers node.
 */
package fr.seltatix.lavoisier.configuration.rendering;

import fr.seltatix.lavoisier.configuration._AbstractNode;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * View renderer row configuration node.
 * 
 */
public class _Row extends _AbstractNode
{
	/**
	 * Syntax-checked only when compiling the generated row-column stylesheet fails.
	 */
	@XmlAttribute ( required=true ) public String foreach ;
	@XmlElement ( namespace="http://software.seltatix.fr/lavoisier/config.xsd", required=true ) public List<_Column> column ;
}

/*
 * Root element of a functions document, holding optional lists of namespace declarations and
 * function definitions.
 */
package fr.seltatix.lavoisier.xpath.custom.schema;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="functions", namespace=_Abstract.NS) 
public class _Functions implements _Abstract
{	
	@XmlElement(namespace=NS, required=false)
	public List<_Namespace> namespace;
	
	@XmlElement(namespace=NS, required=false)
	public List<_Function> function;
}

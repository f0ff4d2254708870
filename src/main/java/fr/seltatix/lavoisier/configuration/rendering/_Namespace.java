package fr.seltatix.lavoisier.configuration.rendering;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Namespace prefix declaration, e.g. &lt;namespace prefix="e" uri="http://..."/&gt;.
 */
public class _Namespace
{
	@XmlAttribute ( required=true ) public String prefix ;
	@XmlAttribute ( required=true ) public String uri ;
}

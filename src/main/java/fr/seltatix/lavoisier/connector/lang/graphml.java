package fr.seltatix.lavoisier.connector.lang;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <xs:element name="graphml">
 *   <xs:complexType>
 *     <xs:choice minOccurs="0" maxOccurs="unbounded">
 *       <xs:element ref="desc" minOccurs="0"/>
 *       <xs:element ref="key" minOccurs="0" maxOccurs="unbounded"/>
 *       <xs:element ref="data" minOccurs="0" maxOccurs="unbounded"/>
 *       <xs:element ref="graph" minOccurs="1" maxOccurs="unbounded"/>
 *     </xs:choice>
 *   </xs:complexType>
 * </xs:element>
 */
@XmlRootElement(namespace= graphml.NS)
public class graphml
{

	/**
	 * Every element is bound in this namespace, so unqualified elements are not read.
	 */
	public static final String NS = "http://graphml.graphdrawing.org/xmlns";


	@XmlElement(namespace= graphml.NS)
	public Collection<key> key;

	@XmlElement(namespace= graphml.NS)
	public List<graph> graph;

	/**
	 * A null graph list is allowed. The first failing graph stops the loop, leaving later graphs
	 * uninitialized.
	 */
	public void init() 
		throws ConfigurationException
	{
		if (graph != null)
		{
			for (graph g: graph)
			{
				g.init();
			}
		}
	}

}

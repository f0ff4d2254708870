package fr.seltatix.lavoisier.connector.lang;

/** Enumerated attributes represent an attribute which values are either some
 * predefined words or some generated identifier. In the definition language each
 * predefined word is represented by an enumerated type constant. Preferably the
 * enumerated type should bear the name of the attribute.
 * <pre>
 * &lt;xs:simpleType name="edge_default"&gt;
 *   &lt;xs:restriction base="xs:NMTOKEN"&gt;
 *     &lt;xs:enumeration value="directed"/&gt;
 *     &lt;xs:enumeration value="undirected"/&gt;
 *   &lt;/xs:restriction&gt;
 * &lt;/xs:simpleType&gt;
 * </pre>
 */
public enum EdgeDefault
{

	/**
	 * Neo4jQueryGraphConnector always sets this value, since Neo4j relationships always have a
	 * start and end node.
	 */
	directed,

	undirected

}

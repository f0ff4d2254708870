package fr.seltatix.lavoisier.connector.lang;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * This class maps to {@code /graphml/graph} in the GraphML schema.
 *
 */
public class graph {

    /**
     * id and edgedefault are not stored. Edges are always created directed from source to target.
     */
    @XmlAttribute(required = true)
    public String id;

    @XmlAttribute(required = false)
    public String edgedefault;

    @XmlElement(namespace = graphml.NS)
    public List<node> node;

    @XmlElement(namespace = graphml.NS)
    public List<edge> edge;
}

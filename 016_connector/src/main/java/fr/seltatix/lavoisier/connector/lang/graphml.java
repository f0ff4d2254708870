package fr.seltatix.lavoisier.connector.lang;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class maps to {@code /graphml} in the GraphML schema.
 *
 */
@XmlRootElement(namespace = graphml.NS)
public class graphml {

    /**
     * Namespace every GraphML element must use in order to be bound.
     */
    static final String NS = "http://graphml.graphdrawing.org/xmlns";

    @XmlElement(namespace = graphml.NS)
    public graph graph;
}

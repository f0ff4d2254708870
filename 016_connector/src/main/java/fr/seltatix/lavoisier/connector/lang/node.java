package fr.seltatix.lavoisier.connector.lang;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * This class maps to {@code /graphml/graph/node} in the
 * GraphML schema.
 *
 *
 */
public class node {

    /**
     * Stored as the id property and indexed. It must be unique for edges to resolve.
     */
    @XmlAttribute(required = true)
    public String id;

    @XmlElement(namespace = graphml.NS)
    public List<data> data;
}

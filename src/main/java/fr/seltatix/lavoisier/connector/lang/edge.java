package fr.seltatix.lavoisier.connector.lang;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * This class maps to {@code /graphml/graph/edge} in the
 * GraphML schema.
 *
 */
public class edge {

    /**
     * id is never stored. source and target must name node ids.
     */
    @XmlAttribute(required = false)
    public String id;

    @XmlAttribute(required = true)
    public String source;

    @XmlAttribute(required = true)
    public String target;

    @XmlElement(namespace = graphml.NS)
    public List<data> data;
}

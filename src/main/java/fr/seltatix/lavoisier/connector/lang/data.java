package fr.seltatix.lavoisier.connector.lang;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * This class maps to {@code /graphml/graph/node/data} and
 * {@code /graphml/graph/edge/data} in the GraphML schema.
 *
 */
public class data  {

    /**
     * key names the property to set, and the element text becomes its value.
     */
    @XmlAttribute(required = true)
    public String key;

    @XmlValue
    public String value;
}

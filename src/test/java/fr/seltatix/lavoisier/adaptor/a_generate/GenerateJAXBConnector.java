/*
 * Holds the test document in annotated fields that JAXB maps to the b root, its attributes and its
 * c items. setBean fills these fields from the values that init set, so it must run after init.
 */
package fr.seltatix.lavoisier.adaptor.a_generate;

import fr.seltatix.lavoisier.interfaces.connector.JAXBConnector;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * The test document as a bean; a bean holds no comments, so the second item has none.
 */
@XmlRootElement(name = "b")
@XmlAccessorType(XmlAccessType.NONE)
public class GenerateJAXBConnector extends GenerateAbstractConnector implements JAXBConnector
{
    /**
     * With access type NONE only annotated fields are bound, so the inherited a, b and nbItems
     * fields stay out of the XML.
     */
    @XmlAttribute
    public String id;

    @XmlAttribute
    public String value;

    @XmlElement(name = "c")
    public List<Item> items;

    public void setBean() throws Exception
    {
        id = "" + b;
        value = getValue();
        items = new ArrayList<Item>();
        for (int c = 1; c <= nbItems; c++)
        {
            Item item = new Item();
            item.id = "" + c;
            item.value = getValue(c);
            // Only item 3 has text; the other items keep null and so carry no text value.
            item.text = (c == 3) ? "text" : null;
            items.add(item);
        }
    }

    /**
     * Item also binds only its annotated fields: id and value as attributes, and text as element
     * content.
     */
    @XmlAccessorType(XmlAccessType.NONE)
    public static class Item
    {
        @XmlAttribute
        public String id;

        @XmlAttribute
        public String value;

        @XmlValue
        public String text;
    }
}

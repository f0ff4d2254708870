/*
 * Named parameter with an optional eval XPath, a list of entries and mixed text content. getType
 * classifies it as scalar, list, map or error from whether its entries carry keys.
 */
package fr.seltatix.lavoisier.configuration.parameter;

import fr.seltatix.lavoisier.configuration._AbstractNode;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMixed;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;

@SuppressWarnings("unused")
public class _Parameter extends _AbstractNode {

    private XPath m_xpath;

    @XmlAttribute(required = false)
    public void setEval(String eval) {
        m_xpath = DocumentHelper.createXPath(eval);
    }
    public String getEval() {
        if (m_xpath != null) {
            return m_xpath.getText();
        }
        return null;
    }

    @XmlAttribute(required = true)
    public String name;

    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd")
    public List<_Entry> entry;

    /**
     * Mixed content collects text chunks in order. _getValue joins them, so text split around
     * child elements comes back as one string; it returns null when nothing was collected.
     */
    @XmlMixed
    private List<String> default_value;

    public void _setValue(String def) {
        // Discards any bound chunks and keeps only the given string.
        default_value = new ArrayList<String>();
        default_value.add(def);
    }

    public String _getValue() {
        if (default_value != null) {
            StringBuilder builder = new StringBuilder();
            for (String s : default_value) {
                builder.append(s);
            }
            return builder.toString();
        }
        return null;
    }

    public ParameterType getType() {
        // With no entries, the parameter's value is its text.
        if (entry == null || entry.isEmpty()) {
            return ParameterType.scalar;
        }
        // The first entry sets the expected shape: no key means list, a key means map. Any entry
        // that disagrees makes the parameter an error. For example, keys [null, null] give list,
        // [a, b] give map, and [a, null] give error.
        boolean isList = entry.get(0).key == null ;
        for (_Entry e : entry) {
            if ((isList && e.key != null) ||
                (!isList && e.key == null)) {
                return ParameterType.error;
            }
        }
        return isList ? ParameterType.list : ParameterType.map;
    }
}

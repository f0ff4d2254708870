/*
 * Root info element that captures every child element as a DOM element. appendTags grafts them all
 * under an element of another document.
 */
package fr.seltatix.lavoisier.configuration.info;

import fr.seltatix.lavoisier.configuration._AbstractNode;

import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings("unused")
@XmlRootElement(name = "info", namespace = "http://software.seltatix.fr/lavoisier/application.xsd")
public class _Info extends _AbstractNode {

    @XmlAnyElement
    public List<Element> tag;

    public void appendTags(Element root) {
        Document doc = root.getOwnerDocument();
        if (tag != null) {
            // A null tag list appends nothing.
            for (Element node : tag) {
                // Nodes from another document must be adopted before appendChild accepts them, and
                // adoptNode also detaches each node from its former parent.
                root.appendChild(doc.adoptNode(node));
            }
        }
    }
}

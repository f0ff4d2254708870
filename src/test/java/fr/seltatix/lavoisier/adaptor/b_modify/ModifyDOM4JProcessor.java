/*
 * Copies the selected element when it ends and forwards nothing during the events. At the end of
 * the document it rebuilds that copy and writes it, wrapped in a parent element, as one complete
 * document.
 */
package fr.seltatix.lavoisier.adaptor.b_modify;

import fr.seltatix.lavoisier.adaptor.nop.NopDOM4JProcessor;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXWriter;
import org.xml.sax.SAXException;

/**
 * Makes the change of ModifyDOMProcessor on the root element kept as a tree.
 */
public class ModifyDOM4JProcessor extends NopDOM4JProcessor
{
    private Element m_root;

    @Override
    public void endElement(ContentAndLexicalHandlers out, int state, Element current,
            String namespaceURI, String localName, String qName) throws SAXException
    {
        if (state == SELECTED)
        {
            // Each selected element replaces the previous copy, so the last one to end is the one
            // kept.
            m_root = current.createCopy();
        }
    }

    @Override
    public void endDocument(ContentAndLexicalHandlers out) throws SAXException
    {
        // content() holds every child node, text and comments included, so index 1 is the second
        // node, not necessarily the second element; at least two nodes are needed.
        List<Node> children = m_root.content();
        // The clones are taken before clearContent empties the list they come from.
        Node c2 = (Node) children.get(1).clone();
        Node c4 = (Node) children.get(children.size() - 1).clone();
        m_root.clearContent();
        // Replaces the existing value attribute.
        m_root.addAttribute("value", "changed");
        m_root.addElement("firstchild");
        Element child = m_root.addElement("child");
        child.addElement("previoussibling");
        child.add(c2);
        child.addElement("nextsibling");
        child.addElement("replaced");
        child.add(c4);
        m_root.addElement("lastchild");

        Element parent = DocumentHelper.createElement("parent");
        parent.add(m_root);
        out.startDocument();
        // out serves as both the content handler and the lexical handler, so comments inside the
        // clones are written too.
        new SAXWriter(out, out).write(parent);
        out.endDocument();
    }
}

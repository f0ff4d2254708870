/*
 * Keeps a copy of each selected element when it ends, then at document end looks up PATH in a
 * document built on the last copy and writes only that node, as a whole document, to the output.
 * State passes from endElement to endDocument through one field, so the selected element must end
 * before endDocument runs.
 */
package fr.seltatix.lavoisier.adaptor.c_select;

import fr.seltatix.lavoisier.adaptor.nop.NopDOM4JProcessor;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXWriter;
import org.xml.sax.SAXException;

/**
 * Writes only /parent/b/child of the root element kept as a tree, and rejects documents without
 * it.
 */
public class SelectDOM4JProcessor extends NopDOM4JProcessor
{
    /**
     * Also the match of SelectXMLEventProcessor. Here it is resolved in a document whose root is
     * the copied element, so that element must itself be named parent.
     */
    static final String PATH = "/parent/b/child";

    private Element m_root;

    @Override
    public void endElement(ContentAndLexicalHandlers out, int state, Element current,
            String namespaceURI, String localName, String qName) throws SAXException
    {
        if (state == SELECTED)
        {
            // A detached copy, so it outlives the tree being built. If several elements are
            // selected, the last one to end replaces the earlier ones.
            m_root = current.createCopy();
        }
    }

    @Override
    public void endDocument(ContentAndLexicalHandlers out) throws SAXException
    {
        Node node = DocumentHelper.createDocument(m_root).selectSingleNode(PATH);
        if (node == null)
        {
            throw new SAXException(new ValidationException("View does not contain required node: " + PATH));
        }
        out.startDocument();
        // SAXWriter gets out as both content and lexical handler, so comments inside the node are
        // written too.
        new SAXWriter(out, out).write(node);
        out.endDocument();
    }
}

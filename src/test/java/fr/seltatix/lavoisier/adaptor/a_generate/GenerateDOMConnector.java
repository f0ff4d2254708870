/*
 * Builds the same test document as a W3C DOM document, with the builder the caller supplies.
 */
package fr.seltatix.lavoisier.adaptor.a_generate;

import fr.seltatix.lavoisier.interfaces.connector.DOMConnector;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GenerateDOMConnector extends GenerateAbstractConnector implements DOMConnector
{
    public Document getAsDOM(DocumentBuilder builder) throws Exception
    {
        Document document = builder.newDocument();
        Element root = document.createElement(P_B.getId());
        root.setAttribute("id", "" + b);
        root.setAttribute("value", getValue());
        // Nodes made by createElement stay detached until they are appended; the root goes in
        // before its children.
        document.appendChild(root);
        for (int c = 1; c <= nbItems; c++)
        {
            Element item = document.createElement("c");
            item.setAttribute("id", "" + c);
            item.setAttribute("value", getValue(c));
            if (c == 2)
            {
                item.appendChild(document.createComment(" comment "));
            }
            if (c == 3)
            {
                item.appendChild(document.createTextNode("text"));
            }
            // Each item is attached only after its attributes and content are set, so the items
            // appear in root in order of c, from 1 to nbItems.
            root.appendChild(item);
        }
        return document;
    }
}

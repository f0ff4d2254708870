/*
 * Builds the test document as a dom4j tree, using the given factory and the a, b and nbItems
 * values that init set.
 */
package fr.seltatix.lavoisier.adaptor.a_generate;

import fr.seltatix.lavoisier.interfaces.connector.DOM4JConnector;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;

public class GenerateDOM4JConnector extends GenerateAbstractConnector implements DOM4JConnector
{
    public Document getAsDOM4J(DocumentFactory factory) throws Exception
    {
        Document document = factory.createDocument();
        // addElement on the document creates the root, named after the id of P_B.
        Element root = document.addElement(P_B.getId());
        root.addAttribute("id", "" + b);
        root.addAttribute("value", getValue());
        for (int c = 1; c <= nbItems; c++)
        {
            Element item = root.addElement("c");
            item.addAttribute("id", "" + c);
            item.addAttribute("value", getValue(c));
            // Only item 2 gets the comment and only item 3 the text, so items 1 and 4 stay empty.
            if (c == 2)
            {
                item.addComment(" comment ");
            }
            if (c == 3)
            {
                item.addText("text");
            }
        }
        return document;
    }
}

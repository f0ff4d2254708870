/*
 * Test DOM processor that reshapes the finished document. The old root is wrapped in a new parent
 * element, given value="changed", stripped of its children and refilled with marker elements
 * around two of its original children. The second child node and the last child node are kept and
 * re-inserted into a new child element, so the same node objects survive the rebuild.
 */
package fr.seltatix.lavoisier.adaptor.b_modify;

import fr.seltatix.lavoisier.adaptor.AbstractXMLProcessor;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.processor.DOMEventProcessor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ModifyDOMProcessor extends AbstractXMLProcessor implements DOMEventProcessor
{
    /* ====================================================================== *\
       === Selection
    \* ====================================================================== */

    public Document endElement(Document inOut) throws ValidationException, SAXException
    {
        Element oldRoot = inOut.getDocumentElement();
        // The old root must be detached first, because a Document accepts only one document
        // element.
        inOut.removeChild(oldRoot);

        Element newRoot = inOut.createElement("parent");
        inOut.appendChild(newRoot);
        newRoot.appendChild(oldRoot);

        oldRoot.setAttribute("value", "changed");

        NodeList elements = oldRoot.getChildNodes();
        // Both nodes are captured before the removal loop below, because the child NodeList is
        // live and empties as children are removed; with children c1 to c4 and no whitespace text,
        // these are c2 and c4.
        Node c2 = elements.item(1);
        Node c4 = elements.item(elements.getLength()-1);

        // Remove all children
        for (Node toRemove; (toRemove=oldRoot.getFirstChild()) != null; )
        {
            oldRoot.removeChild(toRemove);
        }

        // firstchild
        oldRoot.appendChild(inOut.createElement("firstchild"));

        // child
        Element child = inOut.createElement("child");
        oldRoot.appendChild(child);
        {
            // previoussibling
            child.appendChild(inOut.createElement("previoussibling"));

            // c2
            child.appendChild(c2);

            // nextsibling
            child.appendChild(inOut.createElement("nextsibling"));

            // replaced
            child.appendChild(inOut.createElement("replaced"));
        }

        // c4
        child.appendChild(c4);

        // lastchild
        oldRoot.appendChild(inOut.createElement("lastchild"));

        // New root is returned
        return inOut;
    }

}

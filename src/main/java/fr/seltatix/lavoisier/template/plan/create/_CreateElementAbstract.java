/*
 * Writes the items selected by the value XPath to the output as SAX events through a
 * DocumentEventsFilter wrapping out. Items that are Xml objects write themselves to that filter,
 * dom4j nodes go through a SAXWriter bound to it, attributes are skipped, and other non-null items
 * are written as their XPath string value. Subclasses decide which element the value expression is
 * evaluated on.
 */
package fr.seltatix.lavoisier.template.plan.create;

import fr.seltatix.lavoisier.helpers.sax.DocumentEventsFilter;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXWriter;
import org.jaxen.function.StringFunction;
import org.xml.sax.SAXException;

/**
 * Valorisation d'un élément XML. 
 */
public abstract class _CreateElementAbstract extends _CreateAbstract<Element>
// =============================================================
{
    @Override
    protected void create (ContentAndLexicalHandlers out, Element input)
    throws SAXException
    // =========================================================================================
    {
        DocumentEventsFilter filter = new DocumentEventsFilter (out);
        
        // The writer uses the filter for both its content and lexical events.
        SAXWriter writer = new SAXWriter (filter, filter);
        
        List list = value.selectNodes (input);
        for (Object o : list) {
            // Xml is tested before Node, so an item that is both is written through its own write
            // method.
            if (o instanceof Xml) {
                try {
                    ((Xml) o).write ((XMLEventHandler) (Object) filter);
                }
                catch (Exception e) {
                    // Any failure from the item's own write is wrapped so the method signature
                    // only throws SAXException.
                    throw toSAXException (e);
                }
            }
            else if (o instanceof Attribute) {
                // attribute is possible, but will be ignored
            }
            else if (o instanceof Node) {
                writer.write ((Node) o);
            }
            else if (o != null) {
                // XPath string conversion, so for example the number 3.0 is written as "3".
                String str = StringFunction.evaluate (o, null);
                writer.write (str);
            }
        }
    }

    private static SAXException toSAXException (Exception e)
    {
        return new SAXException (e);
    }
	
}

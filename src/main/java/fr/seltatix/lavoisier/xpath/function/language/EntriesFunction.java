/*
 * Builds one e:entries element and returns it inside a one-element list, so XPath sees a node-set.
 * Each argument, or each item of a list argument, becomes one e:entry child. Existing entry
 * elements are reused, other nodes become entries keyed by node name, and any other value becomes
 * an entry without a key that holds its string form.
 */
package fr.seltatix.lavoisier.xpath.function.language;

import fr.seltatix.lavoisier.xpath.arg.StringArgument;
import fr.seltatix.lavoisier.xpath.function.AbstractLavoisierFunction;

import java.util.Arrays;
import java.util.List;

import org.dom4j.DocumentFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class EntriesFunction extends AbstractLavoisierFunction {

    public String[] getArguments() {
        return new String[] { "[OBJECT objects...]" };
    }

    @SuppressWarnings("unchecked")
    public Object call(Context context, List args) throws FunctionCallException {
        // The parent is created inside a fresh document, so the returned element has an owning
        // document.
        Element entries= DocumentFactory.getInstance().createDocument().addElement(ENTRIES);
        for (Object arg : args) {
            // List arguments are flattened one level only.
            if (arg instanceof List) {
                for (Object item : (List) arg) {
                    entries.add(getElement(item));
                }
            }
            else {
                entries.add(getElement(arg));
            }
        }
        return Arrays.asList(new Element[] {entries});
    }
    
    private Element getElement(final Object o) throws FunctionCallException {
        if (o instanceof Element && ENTRY.equals(((Element) o).getQName())) {
            Element e = ((Element) o);
            // A dom4j node that already has a parent cannot be added to another element, so
            // attached entries are cloned and the clone detached. Free-standing ones, such as
            // those from entry(), are moved without copying.
            if (e.getParent() != null) {
                Element copy = (Element) e.clone();
                copy.detach();
                return copy;
            }
            else {
                return e;
            }
        }
        else if (o instanceof Node) { 
            Node n = (Node) o;
            Element entry = DocumentHelper.createElement(ENTRY);
            // Example: <name>Bob</name> becomes an entry with key="name" and text Bob; the string
            // value joins all descendant text.
            entry.addAttribute(KEY, n.getName());
            entry.addText(n.getStringValue());
            return entry;
        }      
        else {
            // check value can be converted to String
            String v = StringArgument.toString(o);
            // does not add key attribute
            return DocumentFactory.getInstance().createElement(ENTRY).addText(v);
        }
    }
}

/*
 * Stops the document with a validation error at the first element start matching //replaced,
 * before anything of that element is written; every other element start goes through the base
 * class unchanged.
 */
package fr.seltatix.lavoisier.adaptor.d_validate;

import fr.seltatix.lavoisier.adaptor.AbstractXMLProcessor;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.Set;

import org.dom4j.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Rejects documents containing a "replaced" element, while the events go through unchanged.
 */
public class ValidateXMLEventProcessor extends AbstractXMLProcessor
{
    @Override
    public void init(String viewId, Configuration configuration) throws Exception
    {
        // The descendant axis makes a matching element at any depth refused, not only under the
        // root.
        super.setMatch("//replaced");
    }

    @Override
    public void startElement(ContentAndLexicalHandlers out, int state, Element current, Set<Integer> selectedAttributes,
            String ns, String localName, String qName, Attributes attributes) throws SAXException
    {
        if (state == SELECTED)
        {
            // The validation error is wrapped in a SAXException, because that is the only checked
            // exception the callback may throw. The base call below is skipped, so the refused
            // element never reaches the output.
            throw new SAXException(new ValidationException("Element not allowed: " + localName));
        }
        super.startElement(out, state, current, selectedAttributes, ns, localName, qName, attributes);
    }
}

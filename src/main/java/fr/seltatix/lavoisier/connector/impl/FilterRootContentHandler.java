package fr.seltatix.lavoisier.connector.impl;

import fr.seltatix.lavoisier.helpers.sax.DocumentEventsFilter;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Forwards the content of a cached fragment without its document events and without its root
 * element, which the index has already written.
 */
public class FilterRootContentHandler extends DocumentEventsFilter
{
    private int m_depth = 0;

    public FilterRootContentHandler(ContentAndLexicalHandlers out)
    {
        super(out);
    }

    @Override
    public void startElement(String pUri, String pLocalName, String pQName, Attributes pAtts)
        throws SAXException
    {
        if (m_depth++ > 0)
            super.startElement(pUri, pLocalName, pQName, pAtts);
    }

    @Override
    public void endElement(String pUri, String pLocalName, String pQName)
        throws SAXException
    {
        if (--m_depth > 0)
            super.endElement(pUri, pLocalName, pQName);
    }
}

/*
 * Sink for streamed XML output. Callers open elements, add text and comments, then close the
 * elements. Each step takes either an event object or plain parts: tag, namespace prefix and URI,
 * and attribute Properties.
 */
package fr.seltatix.lavoisier.interfaces.event;

import java.util.Properties;

import org.xml.sax.SAXException;

/**
 * XML output writable in XMLEvent with streamed parameters passed to Lavoisier engine
 *
 */
public interface OutputXMLEvent
{
    /**
     * The XMLElement, XMLText and XMLComment overloads take whole events, while the String
     * overloads give the same content piece by piece.
     */
    public void startElement(XMLElement element) throws SAXException;

    public void startElement(String tag) throws SAXException;

    public void startElement(String tag, Properties attributes) throws SAXException;

    /**
     * Namespace-aware overloads take the prefix, the URI and the local tag in that order.
     */
    public void startElement(String namespace_prefix, String namespace_URI, String tag) throws SAXException;

    public void startElement(String namespace_prefix, String namespace_URI, String tag, Properties attributes) throws SAXException;

    /**
     * For well-formed XML, end calls must close elements in the reverse order of their start
     * calls.
     */
    public void endElement(XMLElement element) throws SAXException;

    public void endElement(String tag) throws SAXException;

    public void endElement(String namespace_prefix, String namespace_URI, String tag) throws SAXException;

    public void addText(XMLText text) throws SAXException;

    public void addText(String text) throws SAXException;

    public void addComment(XMLComment comment) throws SAXException;

    public void addComment(String comment) throws SAXException;
}

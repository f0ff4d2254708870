/*
 * Sits between two XML links: content events go through a ValidatorHandler that checks them and
 * forwards them to the next link, while lexical events skip it and go straight on. Validation
 * reports come back through the ErrorHandler methods below. setNextLink must be called before any
 * event, since it creates the handler.
 */
package fr.seltatix.lavoisier.chaining.link.validator;

import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLinkAbstract;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.validator.Validator;

import javax.xml.validation.ValidatorHandler;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Checks the document with the handler of its validator on the way to the next link. The first
 * error stops the chain with a ValidationException.
 */
public class ValidatorLink extends XmlLinkAbstract<Validator, XmlLink>
    implements ErrorHandler
{
    // validates the content events and passes them on to the next link
    private ValidatorHandler m_handler;

    public ValidatorLink(Validator validator)
    {
        super(validator);
    }

    @Override
    public void setNextLink(XmlLink nextLink)
    {
        super.setNextLink(nextLink);
        // A fresh handler is made on every call, so relinking drops any validation state of the
        // previous one.
        m_handler = m_adaptor.newValidatorHandler();
        // Routes validation problems to warning, error and fatalError below.
        m_handler.setErrorHandler(this);
        // The handler passes on the content events it has validated, so the next link receives
        // them from it rather than from this link.
        m_handler.setContentHandler(nextLink);
    }

    /**
     * Warnings are dropped; only errors stop the chain.
     */
    public void warning(SAXParseException e)
    {
    }

    public void error(SAXParseException e) throws SAXException
    {
        // ErrorHandler methods may only throw SAXException, so the ValidationException is carried
        // as its cause, with the original parse exception inside it.
        throw new SAXException(new ValidationException(e.getMessage(), e));
    }

    public void fatalError(SAXParseException e) throws SAXException
    {
        // Fatal errors are handled like plain errors.
        error(e);
    }

    @Override
    public void setDocumentLocator(Locator locator)
    {
        // Giving the handler the locator lets it report the position of a validation error.
        m_handler.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException
    {
        m_handler.startDocument();
    }

    @Override
    public void endDocument() throws SAXException
    {
        m_handler.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException
    {
        m_handler.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException
    {
        m_handler.endPrefixMapping(prefix);
    }

    @Override
    public void startElement(String ns, String localName, String qName, Attributes attributes) throws SAXException
    {
        m_handler.startElement(ns, localName, qName, attributes);
    }

    @Override
    public void endElement(String ns, String localName, String qName) throws SAXException
    {
        m_handler.endElement(ns, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        m_handler.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
    {
        m_handler.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException
    {
        m_handler.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException
    {
        m_handler.skippedEntity(name);
    }

    /* lexical events are not validated */

    @Override
    public void comment(char[] ch, int start, int length) throws SAXException
    {
        // Comments are not content the schema checks, so they go directly to the next link.
        m_nextLink.comment(ch, start, length);
    }

    @Override
    public void startCDATA() throws SAXException
    {
        m_nextLink.startCDATA();
    }

    @Override
    public void endCDATA() throws SAXException
    {
        m_nextLink.endCDATA();
    }

    @Override
    public void startEntity(String name) throws SAXException
    {
        m_nextLink.startEntity(name);
    }

    @Override
    public void endEntity(String name) throws SAXException
    {
        m_nextLink.endEntity(name);
    }

    @Override
    public void startDTD(String name, String publicId, String systemId) throws SAXException
    {
        // DTD events also bypass the handler and go straight on.
        m_nextLink.startDTD(name, publicId, systemId);
    }

    @Override
    public void endDTD() throws SAXException
    {
        m_nextLink.endDTD();
    }
}

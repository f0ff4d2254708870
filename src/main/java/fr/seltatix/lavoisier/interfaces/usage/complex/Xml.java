package fr.seltatix.lavoisier.interfaces.usage.complex;

import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;

import org.dom4j.Element;

/**
 * A viewer for an XML document.
 *
 */
public interface Xml
{
    /**
     * Set the path used to select sub elements in the document.
     * @param path
     */
    void setPath( String path );
    
    /**
     * Returns the viewed data as a string.
     * @return
     * @throws java.lang.Exception
     */
    String getString() throws Exception;

    /**
     * Returns the viewed data as an element.
     * @return
     * @throws java.lang.Exception
     */
    Element getElement() throws Exception;

    /**
     * Outputs the viewed data as XML events.
     * @param out The handler that receive the data.
     * @throws java.lang.Exception
     */
    void write( XMLEventHandler out ) throws Exception;
}

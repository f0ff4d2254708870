/*
 * Attribute of an XML element, linked to the following attribute through getNext so that
 * attributes form a chain.
 */
package fr.seltatix.lavoisier.interfaces.event;

public interface XMLAttribute extends XMLNode
{
    public XMLAttribute getNext();

    public String getNamespaceURI();

    public String getName();

    public String getValue();
}

/*
 * Captures arbitrary child elements of its element, in document order, as untyped objects.
 */
package fr.seltatix.lavoisier.configuration.adaptor;

import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;

@SuppressWarnings("unused")
public class _XPath {

    @XmlAnyElement
    public List<Object> content;

}

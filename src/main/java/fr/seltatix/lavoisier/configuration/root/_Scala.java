package fr.seltatix.lavoisier.configuration.root;

import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Named container holding free attributes and an XML element as arguments.
 */
public class _Scala extends _AbstractContainer {

    /** Name for adaptor */
    @XmlID
    @XmlAttribute(name = "_", required = true)
    public String name;

    /** Arguments */
    @XmlAnyAttribute
    public Map<QName, String> arguments;

    /** Arguments as XML elements */
    @XmlAnyElement
    public Element xml;

}// _Scala

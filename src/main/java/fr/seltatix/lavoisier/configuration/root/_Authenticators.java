/*
 * Holds a named group of authenticator configurations bound from XML; the XML ID name defaults to
 * DEFAULT_NAME, the same value a view's authenticators attribute defaults to.
 */
package fr.seltatix.lavoisier.configuration.root;

import fr.seltatix.lavoisier.configuration.adaptor._Authenticator;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;

/**
 * Authenticators wrapping object
 */
public class _Authenticators extends _AbstractContainer {

    /**
     * Shared default, so an unnamed group and a view without an authenticators attribute refer to
     * each other.
     */
    public static final String DEFAULT_NAME = "_authenticators_";

    /** Authenticators name */
    @XmlID
    @XmlAttribute(required = false)
    public String name = DEFAULT_NAME;

    /** List of authenticator configurations */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd")
    public List<_Authenticator> authenticator;

}// _Authenticators

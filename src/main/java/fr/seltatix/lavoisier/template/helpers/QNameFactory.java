package fr.seltatix.lavoisier.template.helpers;

import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * dom4j qualified names, from SAX names and from and to the XML binding's names. A null name gives
 * null.
 */
public class QNameFactory
{
    /**
     * The prefix is the part of qName before the colon, when qName is longer than localName.
     */
    public static QName create(String ns, String localName, String qName)
    {
        String prefix = (localName.length() < qName.length()) ? qName.substring(0, qName.indexOf(':')) : "";
        return new QName(localName, Namespace.get(prefix, ns != null ? ns : ""));
    }

    public static QName create(javax.xml.namespace.QName qName)
    {
        if (qName == null) {
            return null;
        }
        return new QName(qName.getLocalPart(), Namespace.get(qName.getPrefix(), qName.getNamespaceURI()));
    }

    public static javax.xml.namespace.QName create(QName qName)
    {
        if (qName == null) {
            return null;
        }
        return new javax.xml.namespace.QName(qName.getNamespaceURI(), qName.getName(), qName.getNamespacePrefix());
    }
}

package fr.seltatix.lavoisier.template.helpers;

import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Converts names between SAX, the XML binding (javax QName) and dom4j. Null gives null.
 */
public class QNameFactory
{
	/**
	 * The prefix is the part of qName before the colon, if any.
	 */
	public static QName create(String ns, String localName, String qName)
	{
		int colon = qName.indexOf(':');
		String prefix = (colon > 0) ? qName.substring(0, colon) : "";
		return new QName(localName, new Namespace(prefix, ns));
	}

	public static QName create(javax.xml.namespace.QName qName)
	{
		if (qName == null) {
			return null;
		}
		return new QName(qName.getLocalPart(), new Namespace(qName.getPrefix(), qName.getNamespaceURI()));
	}

	public static javax.xml.namespace.QName create(QName qName)
	{
		if (qName == null) {
			return null;
		}
		return new javax.xml.namespace.QName(qName.getNamespaceURI(), qName.getName(), qName.getNamespacePrefix());
	}
}

/*
 * Holds a replacement element name and merges it with the element's existing name. Its own
 * namespace and prefix take priority; when it has none, the old ones are kept only if useOldPrefix
 * is set, otherwise none is used.
 */
package fr.seltatix.lavoisier.processor.impl;

import fr.seltatix.lavoisier.xpath.XPathContext;

import javax.xml.namespace.QName;

import org.xml.sax.SAXException;

public class ExtendedQName
{
	private boolean m_useOldPrefix;
	private QName m_qName;
	
	public ExtendedQName(QName qName, XPathContext context, boolean useOldPrefix) 
	throws SAXException
	{
		m_useOldPrefix = useOldPrefix;
		if (qName.getPrefix() != null)
		{
			// The prefix is resolved through the XPath context, so the stored QName carries the
			// namespace URI that the prefix stands for.
			String namespaceURI = context.translateNamespacePrefixToUri_required(qName.getPrefix());
			m_qName = new QName(namespaceURI, qName.getLocalPart(), qName.getPrefix());
		}
		else
		{
			m_qName = qName;
		}
	}
	
	public String getNamespaceURI(String oldNamespaceURI)
	{
		if (! m_qName.getNamespaceURI().equals(""))
		{
			return m_qName.getNamespaceURI();
		}
		if (m_useOldPrefix)
		{
			return oldNamespaceURI;
		}

		return "";
	}
	
	public String getLocalPart()
	{
		return m_qName.getLocalPart();
	}
	
	public String getQualifiedName(String oldQName)
	{
		if (! m_qName.getPrefix().equals(""))
		{
			return m_qName.getPrefix() + ':' + m_qName.getLocalPart();
		}
		if (m_useOldPrefix && oldQName.contains(":"))
		{
			// Keeps the old prefix and replaces the text after the first colon: "ns:old" with
			// local part "new" becomes "ns:new".
			return oldQName.replaceFirst(":.*", ":" + m_qName.getLocalPart());
		}
		
		return m_qName.getLocalPart();
	}
	 
}

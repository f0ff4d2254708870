/*
 * Models a comma-separated distinguished name as a root-first list of name=value items and turns
 * the difference between two such paths into nested SAX elements, each named after an item's name
 * with an id attribute holding its value. startElement opens this path's items below the part
 * shared with a previous path; endElement closes the previous path's items below that same part,
 * innermost first, so closing the old branch before opening the new one keeps elements nested.
 */
package fr.seltatix.lavoisier.connector.impl;

import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class DNPath
{
	/**
	 * Index 0 holds the last comma component of the DN, making it the outermost element.
	 */
	private List<DNItem> m_path;
	
	public DNPath(String dn)
	{
		m_path = new ArrayList<DNItem>();
		// An empty DN gives an empty path, which shares no items with any other path.
		if (!dn.equals(""))
		{
			String[] array = dn.split(",");
			for (int i = array.length - 1; i >= 0; i--)
			{
				m_path.add(new DNItem(array[i]));
			}
		}
	}

	public void startElement(DNPath previous, XMLEventHandler out) throws SAXException
	{
		// For example, previous "ou=a,dc=x" and this "ou=b,dc=x" share [dc=x], so commons is 1 and
		// only ou=b is opened.
		int commons = getSizeOfCommonAncestors(previous);
		List<DNItem> started = m_path.subList(commons, m_path.size());
		for (DNItem item : started)
		{
			AttributesImpl attributes = new AttributesImpl();
			attributes.addAttribute(null, "id", "id", "CDATA", item.value);
			out.startElement(null, item.name, item.name, attributes);
		}
	}

	public void endElement(DNPath previous, XMLEventHandler out) throws SAXException
	{
		int commons = getSizeOfCommonAncestors(previous);
		if (commons < previous.m_path.size())
		{
			List<DNItem> ended = previous.m_path.subList(commons, previous.m_path.size());
			// Walks backwards so the deepest element is closed first.
			for (int i = ended.size() - 1; i >= 0; i--)
			{
				DNItem item = ended.get(i);
				out.endElement(null, item.name, item.name);
			}
		}
	}

	/**
	 * Returns the length of the shared prefix: the first index where items differ, or the shorter
	 * length when one path is a prefix of the other.
	 */
	private int getSizeOfCommonAncestors(DNPath previous)
	{
		for (int i = 0; i < m_path.size(); i++)
		{
			if (i < previous.m_path.size())
			{
				if (!m_path.get(i).equals(previous.m_path.get(i)))
				{
					return i;
				}
			}
			else
			{
				// this is a descendant of previous
				return i;
			}
		}
		
		return Math.min(m_path.size(), previous.m_path.size());
	}

	private class DNItem
	{
		private String name;
		private String value;
		
		public DNItem(String keyValue)
		{
			// Name is the text before the first '=' and value the text between the first and any
			// second '='.
			String[] array = keyValue.split("=");
			this.name = array[0];
			this.value = array[1];
		}

		public boolean equals(DNItem item)
		{
			return this.name.equals(item.name) && this.value.equals(item.value);
		}
	}
}

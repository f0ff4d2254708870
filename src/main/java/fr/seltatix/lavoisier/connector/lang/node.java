/*
 * init copies the data entries into a Properties lookup and creates empty neighbour sets. addData,
 * hasData, getData, getNeighbours and visit all use that state, so init must run before them.
 */
package fr.seltatix.lavoisier.connector.lang;

import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/** A GraphML node element with its data, plus transient links to its
 * neighbours and a visited flag used for graph traversal.
 */
public class node
{

	@XmlAttribute(required = true)
	public String id;

	@XmlElement(namespace= graphml.NS)
	public List<data> data;

	@XmlTransient
	private Properties m_properties;

	@XmlTransient
	public Set<node> m_predecessors;

	@XmlTransient
	public Set<node> m_successors;

	@XmlTransient
	private boolean m_isVisited;

	public void init()
	{
		m_properties = new Properties();
		if (data != null)
		{
			for (data d: data)
			{
				// When a key repeats, the last value wins in the lookup, so for several "label"
				// entries getData returns only the last one, while the data list keeps them all.
				m_properties.setProperty(d.key, d.value);
			}
		}
		m_predecessors = new HashSet<node>();
		m_successors = new HashSet<node>();
		m_isVisited = false;
	}

	public void addData(String key, String value)
	{
		data d = new data();
		d.key = key;
		d.value = value;
		data.add(d);
		m_properties.setProperty(key, value);
	}

	public boolean hasData(String key)
	{
		return m_properties.containsKey(key);
	}

	public String getData(String key)
	{
		return m_properties.getProperty(key);
	}

	/**
	 * Returns a new set combining predecessors and successors, ignoring edge direction.
	 */
	@XmlTransient
	public Set<node> getNeighbours()
	{
		Set<node> neighbours = new HashSet<node>();
		neighbours.addAll(m_predecessors);
		neighbours.addAll(m_successors);
		return neighbours;
	}

	/**
	 * Marks every node reachable through edges in either direction by recursing depth first. The
	 * flag is set before the recursion so that cycles stop, and the stack depth grows with the
	 * path length.
	 */
	public void visit()
	{
		if (! m_isVisited)
		{
			m_isVisited = true;
			for (node n: getNeighbours())
			{
				n.visit();
			}
		}
	}

	public boolean isVisited()
	{
		return m_isVisited;
	}

}

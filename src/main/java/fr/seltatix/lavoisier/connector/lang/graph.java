/*
 * Binds a GraphML graph element through JAXB. init builds an id-to-node index, initialises every
 * node, and links the endpoints of each edge. getNode and updateEdges depend on that state, so
 * init has to run first.
 */
package fr.seltatix.lavoisier.connector.lang;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/** A GraphML graph element, holding its nodes and edges.
 * After init(), nodes are linked to their predecessors and successors.
 */
public class graph
{

	@XmlAttribute(required = true)
	public String id;

	@XmlAttribute(required = true)
	public EdgeDefault edgedefault;

	@XmlElement(namespace= graphml.NS)
	public Collection<node> node;

	@XmlElement(namespace= graphml.NS)
	public Collection<edge> edge;

	/**
	 * Stays null until init runs.
	 */
	private Map<String,node> mapOfNodes;

	public void init()
		throws ConfigurationException
	{
		mapOfNodes = new HashMap<String,node>();
		if (node != null)
		{
			for (node n: node)
			{
				n.init();
				// If two nodes share an id, the later one replaces the earlier one in the index.
				mapOfNodes.put(n.id, n);
			}
		}
		if (edge != null)
		{
			for (edge e: edge)
			{
				node s = mapOfNodes.get(e.source);
				if (s == null)
				{
					throw new ConfigurationException("Undefined source node: "+e.source);
				}
				node t = mapOfNodes.get(e.target);
				if (t == null)
				{
					throw new ConfigurationException("Undefined target node: "+e.target);
				}
				// The links are sets, so parallel edges between the same pair collapse into a
				// single link.
				s.m_successors.add(t);
				t.m_predecessors.add(s);
			}
		}
	}

	public node getNode(String id)
	{
		return mapOfNodes.get(id);
	}

	/**
	 * Rebuilds the edge list from the successor sets. The rebuilt edges carry no data.
	 */
	public void updateEdges()
	{
		if (edge != null)
		{
			edge.clear();
			for (node source: node)
			{
				for (node target: source.m_successors)
				{
					edge e = new edge();
					e.source = source.id;
					e.target = target.id;
					edge.add(e);
				}
			}
		}
	}

}

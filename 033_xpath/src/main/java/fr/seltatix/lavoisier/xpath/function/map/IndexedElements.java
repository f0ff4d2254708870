package fr.seltatix.lavoisier.xpath.function.map;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Node;
import org.dom4j.XPath;

/**
 * The value of an indexed template variable: its node-set, kept with the XPath that gives the key
 * of each node. It stays a node-set for the XPaths that read the variable.
 */
public class IndexedElements extends ArrayList<Node>
{
	private final XPath m_index;

	public IndexedElements(List<Node> nodes, XPath index)
	{
		super(nodes);
		m_index = index;
	}
}

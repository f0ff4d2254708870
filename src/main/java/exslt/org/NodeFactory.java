package exslt.org;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps DOM nodes of one document into node lists, so that a Java extension function of a
 * stylesheet returns them as a node-set.
 */
public class NodeFactory
{
	private final Document m_document;

	public NodeFactory(Document document)
	{
		m_document = document;
	}

	/**
	 * A node of another document is imported into this one first.
	 */
	public NodeList toNodeList(Node node)
	{
		final Node item = (node.getOwnerDocument() == m_document) ? node : m_document.importNode(node, true);
		return new NodeList() {
			public Node item(int index) { return (index == 0) ? item : null; }
			public int getLength() { return 1; }
		};
	}
}

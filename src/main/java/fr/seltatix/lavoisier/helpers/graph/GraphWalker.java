package fr.seltatix.lavoisier.helpers.graph;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Walks predecessor links breadth-wise, holding a set of nodes rather than a single node.
 */
public class GraphWalker
{
    private Set<Node> m_nodes;

    /**
     * Constructor.
     * @param node root node to walk through.
     */
    public GraphWalker(Node node)
    {
        m_nodes = new HashSet<Node>(Arrays.asList(node));
    }

    /**
     * Returns true if there are still nodes to walk through.
     * @return true if there are still nodes to walk through.
     */
    public boolean hasNext()
    {
        return !m_nodes.isEmpty();
    }

    /**
     * Goes to next nodes.
     */
    public void next()
    {
        // After k calls the set holds the nodes reachable by exactly k predecessor edges. It
        // becomes empty once no current node has predecessors.
        Set<Node> newNodes = new HashSet<Node>();
        for (Node n : m_nodes)
        {
            newNodes.addAll(n.getPredecessors());
        }
        m_nodes = newNodes;
    }

    /**
     * Returns a node currently reached by both this walker and the other one.
     * @param gw another graph walker
     * @return the common node, or null if there is none.
     */
    public Node getMeetingNode(GraphWalker gw)
    {
        // If several nodes are shared, which one is returned follows HashSet iteration order.
        for (Node n : gw.m_nodes)
        {
            if (m_nodes.contains(n))
                return n;
        }
        return null;
    }
}

package fr.seltatix.lavoisier.helpers.graph;

import java.util.HashSet;
import java.util.Set;

public class Node
{
    private String      m_id;
    private Set<Node>   m_predecessors;

    /**
     * Constructor.
     * @param id the node identifier.
     */
    public Node(String id)
    {
        m_id          = id;
        m_predecessors = new HashSet<Node>();
    }

    /**
     * Add a predecessor node.
     * @param predecessor
     */
    public void addPredecessor(Node predecessor)
    {
        m_predecessors.add(predecessor);
    }

    /**
     * Returns the predecessors nodes.
     * @return the predecessors nodes.
     */
    public Set<Node> getPredecessors()
    {
        return m_predecessors;
    }

    /**
     * Checks if there is a cycle involving this node.
     * @throws Exception in case of a cycle.
     */
    public void checkCycle()
        throws Exception
    {
        // Tortoise and hare over predecessor sets: the tortoise takes one step per loop and the
        // hare two.
        GraphWalker tortoise = new GraphWalker(this);
        GraphWalker hare     = new GraphWalker(this);
        // The hare's set empties only when no cycle is reachable from this node, which ends the
        // check.
        while (hare.hasNext())
        {
            tortoise.next();
            hare.next();
            hare.next();
            // A shared node is reachable in both k and 2k steps, so a cycle is reachable from
            // here.
            Node candidate = tortoise.getMeetingNode(hare);
            if (candidate != null)
            {
                // Only a cycle that passes through this node is reported for this node's id.
                if (candidate == this)
                    throw new Exception("View is in a cyclic dependency: " + m_id);
                // one or more node inside cycle : recursion on candidate
                candidate.checkCycle();
            }
        }
    }
}

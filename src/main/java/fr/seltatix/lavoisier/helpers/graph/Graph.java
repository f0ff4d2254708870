package fr.seltatix.lavoisier.helpers.graph;

import fr.seltatix.lavoisier.configuration._Configuration;
import fr.seltatix.lavoisier.configuration.root._View;

import java.util.HashMap;
import java.util.Map;

/**
 * Dependency graph of views, keyed by view name; a duplicate name keeps only the last Node.
 */
public class Graph
{
    private Map<String, Node> m_nodes;

    /**
     * Constructor.
     * @param config the configuration of Lavoisier.
     * @throws Exception
     */
    public Graph(_Configuration config)
        throws Exception
    {
        m_nodes = new HashMap<String, Node>();

        // register all nodes
        for (_View v : config.getViews())
        {
            m_nodes.put(v.name, new Node(v.name));
        }
    }

    /**
     * Checks that the graph does not contain a cycle.
     * @throws Exception in case of a cycle.
     */
    public void checkCycle()
        throws Exception
    {
        // Cycle detection runs from every node, so each view that lies on a cycle can be reported.
        for (Node candidate : m_nodes.values())
        {
            candidate.checkCycle();
        }
    }
}

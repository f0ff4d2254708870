package fr.seltatix.lavoisier.xpath.function.map;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Node;
import org.dom4j.XPath;

/**
 * The value of an indexed template variable: its nodes, still usable as a node-set, with the XPath
 * whose string value is the key of each node.
 */
@SuppressWarnings("serial")
public class IndexedElements extends ArrayList<Node>
{
    private final XPath m_index;

    public IndexedElements(List<Node> nodes, XPath index)
    {
        super(nodes);
        m_index = index;
    }
}

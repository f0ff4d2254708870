package fr.seltatix.lavoisier.chaining.event;

import fr.seltatix.lavoisier.interfaces.event.XMLNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The contexts of a node, taken from the stack of contexts when the node is built: the stack holds
 * one context for the document, then one per open element, each shared by the children of that
 * element. The contexts are kept, so later changes of the stack do not move them.
 */
abstract class XMLNodeImpl<T> implements XMLNode<T>
{
    private List<T> m_ancestors;
    private T m_parent;
    private T m_siblings;
    private T m_child;

    /**
     * @param siblings the position of the siblings context below the top of the stack: 1 for an
     *        element, whose own context is on top, and 0 for text and comments
     */
    @SuppressWarnings("unchecked")
    XMLNodeImpl(Stack contexts, int siblings)
    {
        int top = contexts.size() - 1;
        m_ancestors = new ArrayList<T>();
        for (int i = 0; i <= top - siblings; i++)
        {
            m_ancestors.add((T) contexts.get(i));
        }
        m_child = top >= 0 ? (T) contexts.get(top) : null;
        m_siblings = top - siblings >= 0 ? (T) contexts.get(top - siblings) : null;
        m_parent = top - siblings - 1 >= 0 ? (T) contexts.get(top - siblings - 1) : null;
    }

    XMLNodeImpl(XMLNodeImpl<T> node)
    {
        m_ancestors = node.m_ancestors;
        m_parent = node.m_parent;
        m_siblings = node.m_siblings;
        m_child = node.m_child;
    }

    public List<T> getAncestorContexts()
    {
        return m_ancestors;
    }

    public T getParentContext()
    {
        return m_parent;
    }

    public T getSiblingsContext()
    {
        return m_siblings;
    }

    /**
     * For an element, the context it shares with its children; for text and comments, the
     * context of the enclosing element.
     */
    public T getChildContext()
    {
        return m_child;
    }

    static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

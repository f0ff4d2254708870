/*
 * Position of an XML node in its tree, exposing ancestor, parent, sibling and child contexts of a
 * type chosen by the implementation.
 */
package fr.seltatix.lavoisier.interfaces.event;

import java.util.List;

public interface XMLNode<T>
{
    public List<T>  getAncestorContexts();

    public T getParentContext();

    public T getSiblingsContext();

    public T getChildContext();
}

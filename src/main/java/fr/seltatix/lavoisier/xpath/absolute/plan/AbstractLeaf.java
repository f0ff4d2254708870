package fr.seltatix.lavoisier.xpath.absolute.plan;

import fr.seltatix.lavoisier.xpath.XPathContext;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.dom4j.Node;

/**
 * Base for attribute, text and comment leaves. It holds the predicates, all of which must be true
 * for a leaf to be selected.
 */
public abstract class AbstractLeaf<N extends AbstractLeaf, T extends Node> implements AbstractNode<N>
{
  /**
   * Predicates.
   */
  @XmlElement(namespace = NS, required = false)
  public List<_Predicate> predicate;
  
  /**
   * Update the object with its content.
   * 
   * @param copy the element to update
   * @param context
   */
  protected void update(AbstractLeaf<N, T> copy, XPathContext context)
  {
    if (predicate != null)
    {
      copy.predicate = new ArrayList<_Predicate>(predicate.size());
      for (_Predicate p : predicate)
      {
        copy.predicate.add(p.copy(context));
      }
    }
  }

  /**
   * Test if a text/comment is selected following the predicates.
   * 
   * @param leaf the text/comment to test
   * @return true if all criteria match, else false
   */
  protected boolean isSelected(T leaf)
  {
    // No predicates, or an empty list, selects every leaf.
    if (predicate != null)
    {
      for (_Predicate p : predicate)
      {
        if (! p.isTrue(leaf))
              {
                return false;
              }
        }
    }
    return true;
  }

}

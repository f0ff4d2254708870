package fr.seltatix.lavoisier.xpath.absolute.plan;

import fr.seltatix.lavoisier.xpath.absolute.engine.ElementContext;

import org.dom4j.CharacterData;

/**
 * Shared selection logic for text and comment leaves, which are built from SAX character arrays.
 */
public abstract class AbstractCharacterData<N extends AbstractCharacterData, T extends CharacterData>
  extends AbstractLeaf<N, T>
{
  /**
   * Test if a text is selected or not depending on the predicate and parent's context. 
   * A temporary {@link org.dom4j.Node} object for the parameter of the predicate evaluation. At the
   * end, the node object is added to its parent's tree even if not selected.
   * 
   *  @param parentContext the parent's context
   * @param ch the character array
   * @param start the start position in the array
   * @param length number of characters to consider in the array
   * @return true or false following the predicate evaluation. If no predicate, returns true.
   */
  public boolean isSelected(ElementContext parentContext, char[] ch, int start, int length)
  {
    // Without predicates the leaf always matches and no node is built.
    if (predicate != null)
    {
      T node = toNode(ch, start, length);
      // The node is attached to the parent's partial tree before evaluation so that predicates can
      // reach it from the parent. It stays attached whether or not it is selected.
      if (parentContext.element != null)
      {
        // add text even if selected=false to build the tree to validate the xpath
        parentContext.element.add(node);
      }
      
      return isSelected(node);
    }
    
    return true;
  }
  
  /**
   * Convert the parameters to a {@link org.dom4j.Node} object. To implement by subclasses.
   * @param ch the character array
   * @param start the start position in the array
   * @param length number of characters to consider in the array
   * @return the {@link org.dom4j.Node} object
   */
  protected abstract T toNode(char[] ch, int start, int length);
}

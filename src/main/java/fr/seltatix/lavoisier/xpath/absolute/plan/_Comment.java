package fr.seltatix.lavoisier.xpath.absolute.plan;

import fr.seltatix.lavoisier.xpath.XPathContext;

import org.dom4j.Comment;
import org.dom4j.DocumentFactory;

/**
 * Leaf for the tree of nodes used in absolute XPath mode, representing a comment.
 */
public class _Comment extends AbstractCharacterData<_Comment, Comment>
{

  /**
   * Constructor.
   */
  public _Comment()
  {
    super();
  }

  /**
   * Implement a deep copy of the object and substitute the namespace prefixes by the value at run time.
   * 
   * @param context the context for the namespace map
   * @return the abstract node
   */
  public _Comment copy(XPathContext context)
  {
    // A comment leaf has only predicates to copy. With none, the copy selects every comment.
    _Comment copy = new _Comment();
    super.update(copy, context);
        
    return copy;
  }

  /**
   * Convert the parameters to a {@link Comment} object.
   * 
   * @param ch the character array
   * @param start the start position in the array
   * @param length number of characters to consider in the array
   * @return the {@link Comment} object
   */
  protected Comment toNode(char[] ch, int start, int length)
  {
    // Builds a detached comment, which AbstractCharacterData attaches to the parent's tree for
    // predicate evaluation.
    return DocumentFactory.getInstance().createComment(new String(ch, start, length));
  }
}

package fr.seltatix.lavoisier.xpath.absolute.plan;

import fr.seltatix.lavoisier.xpath.XPathContext;

import org.dom4j.DocumentFactory;
import org.dom4j.Text;

/**
 * Leaf for the tree of nodes used in absolute XPath mode, representing a text data.
 */
public class _Text extends AbstractCharacterData<_Text, Text>
{

  /**
   * Constructor.
   */
  public _Text()
  {
    super();
  }

  /**
   * Implement a deep copy of the object and substitute the namespace prefixes by the value at run time.
   * 
   * @param context the context for the namespace map
   * @return the abstract node
   */
  public _Text copy(XPathContext context)
  {
    _Text copy = new _Text();
    // Only predicates are copied, since a text leaf has no name or namespace to resolve.
    super.update(copy, context);
        
    return copy;
  }

  /**
   * Convert the parameters to a {@link Text} object.
   * 
   * @param ch the character array
   * @param start the start position in the array
   * @param length number of characters to consider in the array
   * @return the {@link Text} object
   */
  protected Text toNode(char[] ch, int start, int length)
  {
    // Builds a detached text node, which the caller attaches to the parent's partial tree before
    // the predicates run.
    return DocumentFactory.getInstance().createText(new String(ch, start, length));
  }
}

package fr.seltatix.lavoisier.xpath.absolute.plan;

import fr.seltatix.lavoisier.xpath.XPathContext;

import javax.xml.bind.annotation.XmlValue;

import org.dom4j.DocumentFactory;
import org.dom4j.Node;
import org.dom4j.XPath;

/**
 * Implements a predicate for an element. It is based on a simple XPath.
 */
public class _Predicate
  implements
    AbstractNode<_Predicate>
{

  /**
   * The compiled predicate expression.
   */
  private XPath expression;

  /**
   * Compile and set the predicate expression.
   * 
   * @param expression the XPath expression
   */
  @XmlValue
  public void setExpression(String expression)
  {
    // Compiled at binding time by the default factory. copy recompiles the same text through the
    // run context so that prefixes resolve.
    this.expression = DocumentFactory.getInstance().createXPath(expression);
  }

  /**
   * Return the predicate expression as a String.
   * 
   * @return the XPath expression
   */
  public String getExpression()
  {
    return this.expression.getText();
  }

  /**
   * Implement a deep copy of the object and substitute the namespace prefixes by the value at run time.
   * 
   * @param context the context for the namespace map
   * @return the abstract node
   */
  public _Predicate copy(XPathContext context)
  {
    _Predicate copy = new _Predicate();
    // A predicate that never got an expression is copied as an empty one.
    if (expression != null)
    {
      copy.expression = context.createDom4jXPath(expression.getText());
    }

    return copy;
  }

  /**
   * Test if a node matches the predicate.
   * 
   * @param current the node to test
   * @return true if the predicate matches, else false
   */
  public boolean isTrue(Node current)
  {
    // The XPath is evaluated from the given node and its result converted to a boolean by XPath
    // rules, so an empty node-set is false.
    return expression.booleanValueOf(current);
  }
}

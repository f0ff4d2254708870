package fr.seltatix.lavoisier.xpath.absolute.plan;

import fr.seltatix.lavoisier.xpath.XPathContext;

import org.xml.sax.SAXException;

/**
 * Plan nodes are bound from XML in namespace NS. copy gives an instance for one run, with its
 * namespace prefixes resolved.
 */
public interface AbstractNode<N extends AbstractNode>
{
  
  /**
   * The namespace for the current schema file.
   */
  public static final String NS = "http://software.seltatix.fr/lavoisier/application.xsd";

  /**
   * Implement a deep copy of the object and substitute the namespace prefixes by the value at run time.
   * @param context the context for the namespace map
   * @return the abstract node
   * @throws SAXException
   */
  public N copy(XPathContext context) throws SAXException;
}

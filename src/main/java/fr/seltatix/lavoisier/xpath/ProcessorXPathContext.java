package fr.seltatix.lavoisier.xpath;

import fr.seltatix.lavoisier.interfaces.processor.ProcessorXPathContextAbstract;
import fr.seltatix.lavoisier.xpath.absolute.function.PositionFunction;

import org.dom4j.Element;
import org.dom4j.Node;
import org.jaxen.Function;
import org.jaxen.UnresolvableException;

/**
 * The context of one streaming handler: prefixes, variables and functions are those of the parent
 * context, except position(), which counts the elements this handler meets.
 */
public class ProcessorXPathContext extends ProcessorXPathContextAbstract
{
   private XPathContext m_parent;

   private Function m_position = new PositionFunction();

   public ProcessorXPathContext(XPathContext parent)
   {
      m_parent = parent;
   }

   /**
    * The current element is the node itself, or the element holding it.
    */
   public void setMatch(Node match)
   {
      m_current = (match instanceof Element) ? (Element) match : match.getParent();
   }

   @Override
   public String translateNamespacePrefixToUri(String prefix)
   {
      return m_parent.translateNamespacePrefixToUri(prefix);
   }

   @Override
   public Object getVariableValue(String namespaceURI, String prefix, String localName)
   throws UnresolvableException
   {
      return m_parent.getVariableValue(namespaceURI, prefix, localName);
   }

   @Override
   public Function getFunction(String namespaceURI, String prefix, String localName)
   throws UnresolvableException
   {
      if (namespaceURI == null && "position".equals(localName))
         return m_position;
      return m_parent.getFunction(namespaceURI, prefix, localName);
   }
}

package fr.seltatix.lavoisier.xpath;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.jaxen.Function;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;
import org.jaxen.UnresolvableException;
import org.jaxen.VariableContext;
import org.xml.sax.SAXException;

/**
 * Extended Jaxen context for XPath engine that provide:
 * (1) resolving namespace prefix to namespace uri;
 * (2) resolving variable name to variable value;
 * (3) built-in functions.
 */
public abstract class XPathContext
implements NamespaceContext, VariableContext, FunctionContext
{
   /**
    * One function table shared by every context instance.
    */
   private static final FunctionContext FUNCTIONS = ExtendedFunctionContext.getInstance();
   
   // a map linking namespace prefixes with their namespace URI as a value
   protected Map<String,String> m_namespaces;

   // the bound variables
   protected Map<String,Object> m_variables;
   
   // current element (set by child class)
   protected Element m_current;

   public XPathContext()
   {
      m_namespaces = new HashMap<String,String>();
      m_variables = new HashMap<String,Object>();
      m_current = null;
   }
   
   public Element getCurrent()
   {
      return m_current;
   }
   
   /**
    * Convert namespace prefix to a namespace URI
    */
   public String translateNamespacePrefixToUri(String prefix)
   {
      // A null prefix is looked up as the default prefix "".
      if (prefix == null)
         prefix = "";
      
      // Unknown prefixes return null; translateNamespacePrefixToUri_required decides whether that
      // is an error.
      if (m_namespaces != null && m_namespaces.containsKey(prefix))
         return m_namespaces.get(prefix);

      // not found (no exception here, an exception is thrown when needed)
      return null;
   }

   /**
    * Convert namespace prefix to a namespace URI
    */
   public String translateNamespacePrefixToUri_required(String prefix)
   throws SAXException
   {
      String uri = translateNamespacePrefixToUri(prefix);
      // Only a non-empty prefix must resolve; the default prefix may map to nothing and returns
      // null.
      if (uri == null &&
          prefix != null &&
          !prefix.equals(""))
      {
         throw new SAXException("Unresolved namespace prefix: "+prefix);
      }
      
      return uri;
   }
   
   /**
    * Lookup uses localName alone; a variable bound to null returns null rather than failing.
    */
   public Object getVariableValue(String namespaceURI, String prefix, String localName)
   throws UnresolvableException
   {
      // Variables are always resolved to namespace-less names
      if (m_variables != null && m_variables.containsKey(localName))
         return m_variables.get(localName);
      
      throw new UnresolvableException("Unresolved variable name: "+localName);
   }

   public Function getFunction(String namespaceURI, String prefix, String localName)
   throws UnresolvableException
   {
      return FUNCTIONS.getFunction(namespaceURI, prefix, localName);
   }
   
   /**
    * create a dom4j XPath instance using this context 
    */
   public org.dom4j.XPath createDom4jXPath(String xpath)
   {
      // The returned dom4j XPath resolves prefixes, variables and functions through this context.
      org.dom4j.XPath engine = DocumentFactory.getInstance().createXPath(xpath);
      engine.setNamespaceContext(this);
      engine.setVariableContext(this);
      engine.setFunctionContext(this);
      return engine;
   }
}

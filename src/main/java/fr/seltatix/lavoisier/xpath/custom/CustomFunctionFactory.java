/*
 * Builds custom XPath functions from the optional engine/xpath-functions.xml configuration, read
 * with JAXB. The constructor loads the configuration and builds one namespace context from its
 * declared prefixes. getFunctions then turns each configured function into a CustomFunction that
 * shares that context.
 */
package fr.seltatix.lavoisier.xpath.custom;

import fr.seltatix.lavoisier.helpers.URLFactory;
import fr.seltatix.lavoisier.xpath.AbstractFunction;
import fr.seltatix.lavoisier.xpath.custom.schema._Function;
import fr.seltatix.lavoisier.xpath.custom.schema._Functions;
import fr.seltatix.lavoisier.xpath.custom.schema._Namespace;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.jaxen.NamespaceContext;

public class CustomFunctionFactory {
  
  /** config of custom functions */
  private _Functions m_config;
  /** namespace context */
  private NamespaceContext m_namespaceContext;
  
  /**
   * Default constructor 
   */
  public CustomFunctionFactory() {
    try {
      URL url = URLFactory.createIfExists("engine/xpath-functions.xml");
      // A missing file falls back to a default-constructed configuration instead of failing.
      if (url != null) {
        JAXBContext context = JAXBContext.newInstance(_Functions.class);
        Unmarshaller unmarshaller = context.createUnmarshaller();
        m_config = (_Functions) unmarshaller.unmarshal(url);
      } else {
        m_config = new _Functions();
      }
    } catch (MalformedURLException e) {
      // Loading errors are rethrown unchecked, so construction fails rather than yielding a
      // half-built factory.
      throw new RuntimeException(e);
    } catch (JAXBException e) {
      throw new RuntimeException(e);
    }
    // create namespace context
    Map<String, String> map = new HashMap<String,String>(); 
    if (m_config.namespace != null) {
      for (_Namespace n: m_config.namespace) {
        // A prefix declared twice keeps the last URI.
        map.put(n.prefix, n.uri);
      }
    }
    m_namespaceContext = new StrictNamespaceContext(map);
  }
  
  /**
   * Returns the list of custom functions
   */
  public List<AbstractFunction> getFunctions() {
    List<AbstractFunction> functions = new ArrayList<AbstractFunction>();
    if (m_config.function != null) {
      for (_Function f: m_config.function) {
        // Each call creates new CustomFunction instances.
        functions.add(this.create(f));
      }
    }
    return functions;
  }
  
  /**
   * Create a custom function from the configuration
   */
  private CustomFunction create(_Function f) {
    // The templates with and without the last argument come from the configured entry, and the
    // argument names serve both as variable names and as the described signature.
    return new CustomFunction(
        m_namespaceContext, 
        f.name, 
        f.getEval(), 
        f.getEvalWithoutLastArgument(),
        f.argument);
  }

}

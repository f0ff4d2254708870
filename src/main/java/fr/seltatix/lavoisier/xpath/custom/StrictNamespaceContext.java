/*
 * Resolves namespace prefixes from a fixed map and fails loudly on unknown ones.
 */
package fr.seltatix.lavoisier.xpath.custom;

import java.util.Map;

import org.jaxen.NamespaceContext;

public class StrictNamespaceContext implements NamespaceContext {
  
  private Map<String,String> m_namespaces;

  public StrictNamespaceContext(Map<String,String> namespaces) {
    m_namespaces = namespaces;
  }
  
  public String translateNamespacePrefixToUri(String prefix) {
    String uri = m_namespaces.get(prefix);
    if (uri != null) {
      return uri;
    } else {
      // An unknown prefix throws instead of returning null, so misspelled prefixes surface as
      // errors.
      throw new RuntimeException("Unresolved namespace prefix: " + prefix);
    }
  }

}

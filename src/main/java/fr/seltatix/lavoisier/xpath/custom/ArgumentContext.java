/*
 * Exposes a custom function's call arguments as XPath variables named after its declared
 * parameters, paired by position.
 */
package fr.seltatix.lavoisier.xpath.custom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jaxen.UnresolvableException;
import org.jaxen.VariableContext;

public class ArgumentContext implements VariableContext {

  private Map<String, Object> m_arguments = new HashMap<String, Object>();
  
  public ArgumentContext(String[] argNames, List argValues) {
    // Only supplied values are stored, so an omitted last parameter stays unresolved.
    for (int i=0 ; i<argValues.size() ; i++) {
      m_arguments.put(argNames[i], argValues.get(i));
    }
  }
  
  @Override
  public Object getVariableValue(
      String namespaceURI, String prefix, String localName)
   throws UnresolvableException {
    // Namespace and prefix are ignored, and a null value is reported as undeclared.
    Object value = m_arguments.get(localName);
    if (value != null) {
      return value;
    }
    throw new UnresolvableException(
        "Argument not declared in method signature: " + localName);
  }

}

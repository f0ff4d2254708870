/*
 * Runs an XPath template as an extension function. call picks the full template, or the shorter
 * one when the last argument is omitted. It then evaluates that template against the caller's node
 * set, with each argument bound as a variable of its declared name. The nested evaluation reuses
 * the caller's function context and a shared namespace context.
 */
package fr.seltatix.lavoisier.xpath.custom;

import fr.seltatix.lavoisier.xpath.AbstractFunction;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;
import org.jaxen.Context;
import org.jaxen.Function;
import org.jaxen.FunctionCallException;
import org.jaxen.NamespaceContext;

public class CustomFunction extends AbstractFunction implements Function {
  
  private NamespaceContext m_namespaceContext;
  private String m_name;
  private String m_xpath;
  private String m_xpathWithoutLastArgument;
  private String[] m_arguments;
  
  public CustomFunction(
      NamespaceContext namespaceContext, String name, 
      String template, String templateWithoutLastArgument,
      String... arguments) {
    m_namespaceContext = namespaceContext;
    m_name = name;
    m_xpath = template;
    m_xpathWithoutLastArgument = templateWithoutLastArgument;
    m_arguments = arguments;
  }
  
  @Override
  public String getNamespace() {
    return "http://software.seltatix.fr/lavoisier/functions.xsd";
  }

  @Override
  public String getName() {
    return m_name;
  }
  
  @Override
  public String[] getArguments() {
    String[] arguments = new String[m_arguments != null ? m_arguments.length : 0];
    for (int i=0 ; i<arguments.length ; i++) {
      // The last parameter is shown bracketed as optional only when a template without it exists.
      if (i == m_arguments.length-1 && m_xpathWithoutLastArgument != null) {
        arguments[i] = "[STRING " + m_arguments[i] + "]";
      } else {
        arguments[i] = "STRING " + m_arguments[i];
      }
    }
    return arguments;
  }
  
  @Override
  public Object call(Context context, List list) throws FunctionCallException {
    String expression;
    int nbArgs = m_arguments != null ? m_arguments.length : 0;
    if (list.size() == nbArgs) {
      expression = m_xpath;
    } else if (list.size() == nbArgs-1 && m_xpathWithoutLastArgument != null) {
      expression = m_xpathWithoutLastArgument;
    } else {
      throw new FunctionCallException(
          "Unexpected number of arguments: " + list.size());
    }
    XPath xpath = DocumentHelper.createXPath(expression);
    xpath.setNamespaceContext(m_namespaceContext);
    xpath.setFunctionContext(context.getContextSupport().getFunctionContext());
    xpath.setVariableContext(new ArgumentContext(m_arguments, list));
    try {
      // Runtime exceptions raised during evaluation are rethrown as FunctionCallException, the
      // checked type callers of a function expect.
      return xpath.evaluate(context.getNodeSet());
    } catch (RuntimeException e) {
      throw new FunctionCallException(e);
    }
  }
}

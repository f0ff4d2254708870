/*
 * Context whose namespace map and variable map are stored by reference exactly as given, replacing
 * any maps set earlier.
 */
package fr.seltatix.lavoisier.xpath.command;

import fr.seltatix.lavoisier.xpath.XPathContext;

import java.util.Map;

public class DefaultXPathContext extends XPathContext
{
    public void setNamespaces (Map<String,String> namespaces)
    {
        m_namespaces = namespaces;
    }
    
    public void setVariables (Map<String,Object> variables)
    {
        m_variables = variables;
    }
}

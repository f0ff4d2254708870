package fr.seltatix.lavoisier.template.helpers;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;

/**
 * Compiles again an XPath of the plan, bound to the given contexts (a null context is left unset).
 */
public class XPathFactory
{
    /**
     * Null for a null XPath.
     */
    public static XPath create(XPath xpath, NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext)
    {
        if (xpath == null) {
            return null;
        }
        XPath bound = DocumentHelper.createXPath(xpath.getText());
        if (nsContext != null) {
            bound.setNamespaceContext(nsContext);
        }
        if (fctContext != null) {
            bound.setFunctionContext(fctContext);
        }
        if (varContext != null) {
            bound.setVariableContext(varContext);
        }
        return bound;
    }
}

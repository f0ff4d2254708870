/*
 * Element generator whose condition and value are evaluated against a temporary TMP element that
 * is appended to the parent and removed by the base class afterwards.
 */
package fr.seltatix.lavoisier.template.plan.create;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;

import org.dom4j.Element;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;

public class _CreateFirstChild extends _CreateElementAbstract 
// ========================================================
{
    @Override
    public _CreateFirstChild clone (NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext)
    {
    	return super.clone (new _CreateFirstChild(), nsContext, fctContext, varContext);
    }
    
    @Override
    protected Element getTemporaryNode (Element parent)
    {
        // addElement appends the new element after the parent's existing content.
        return parent.addElement (TMP);
    }
}

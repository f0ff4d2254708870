/*
 * Element generator whose condition and value are evaluated against a temporary TMP element that
 * is appended as the parent's last child and removed by the base class afterwards.
 */
package fr.seltatix.lavoisier.template.plan.create;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;

import org.dom4j.Element;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;

public class _CreateLastChild extends _CreateElementAbstract 
{
    @Override
    public _CreateLastChild clone (NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext)
    {
    	return super.clone (new _CreateLastChild(), nsContext, fctContext, varContext);
    }
    
    @Override
    protected Element getTemporaryNode (Element parent)
    {
        return parent.addElement (TMP);
    }
}

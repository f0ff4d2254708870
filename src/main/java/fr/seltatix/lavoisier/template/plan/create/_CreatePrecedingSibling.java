/*
 * Element generator that evaluates the condition and the value on the element it receives rather
 * than on an inserted temporary node, so the tree is left unchanged. Since createIfMatched is
 * overridden, this class never calls getTemporaryNode.
 */
package fr.seltatix.lavoisier.template.plan.create;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import org.dom4j.Element;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;
import org.xml.sax.SAXException;

public class _CreatePrecedingSibling extends _CreateElementAbstract 
// ================================================================
{
    @Override
    public _CreatePrecedingSibling clone (NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext)
    {
    	return super.clone (new _CreatePrecedingSibling(), nsContext, fctContext, varContext);
    }

    @Override
    public void createIfMatched (ContentAndLexicalHandlers out, Element parent)
    throws SAXException
    // ========================================================================
    {
        // The if expression is evaluated with the given element as its context node.
        if (super.matches (parent)) {
            super.create (out, parent);
        }
    }
    
    @Override
    protected Element getTemporaryNode (Element parent)
    // ================================================
    {
        // Never called through this class, which evaluates directly on the element.
        throw new RuntimeException ("[INTERNAL ERROR] should never be invoked");
    }

}

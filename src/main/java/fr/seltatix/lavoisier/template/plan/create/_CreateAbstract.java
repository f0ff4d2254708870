/*
 * Base for generators that write output only when their condition holds. The condition and the
 * value are evaluated against a temporary node that the subclass inserts under the given parent,
 * so the expressions run at the point where output is created. The temporary node is then removed
 * from the parent. getValue rejects a missing value expression.
 */
package fr.seltatix.lavoisier.template.plan.create;

import fr.seltatix.lavoisier.template.plan.commons._NValue;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import org.dom4j.Element;
import org.dom4j.Node;
import org.xml.sax.SAXException;

public abstract class _CreateAbstract<N extends Node> extends _NValue<N>
// ================
{
    @Override
    public String getValue ()
    // ====================
    {
        // A value expression is required for every creation node.
        if (value != null) {
            return super.getValue();
        }
        else {
            throw new RuntimeException ("[SYNTAX ERROR] Missing required XPath expression ("+getClass().getSimpleName()+")");
        }
    }
    
    public void createIfMatched (ContentAndLexicalHandlers out, Element parent)
    throws SAXException
    // ========================================================================
    {
    	// The subclass creates the temporary node and attaches it to parent.
    	N tmp = getTemporaryNode (parent);
    	if (super.matches (tmp)) {
    	    create (out, tmp);
    	}
    	// Removal runs after create returns, so the temporary node stays in parent while the value
    	// is evaluated.
    	parent.remove (tmp);
    }

    protected abstract N getTemporaryNode (Element parent);
    
    protected abstract void create (ContentAndLexicalHandlers out, N input)
    throws SAXException
    // =========================================================================================
    ;

}

/*
 * Emits an XML comment whose text is the string value of the value XPath, when the condition
 * holds. The temporary node is an empty comment appended to the parent; createIfMatched in the
 * base class removes it afterwards.
 */
package fr.seltatix.lavoisier.template.plan.create;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import org.dom4j.Comment;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;
import org.xml.sax.SAXException;

public class _CreateComment extends _CreateAbstract<Comment>
// ==========================================================================
{
    @Override
    public _CreateComment clone (NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext)
    {
        return super.clone (new _CreateComment(), nsContext, fctContext, varContext);
    }
    
    @Override
    protected Comment getTemporaryNode (Element parent)
    {
        // The temporary comment's text is empty because only its position in the parent matters
        // for evaluation.
        Comment tmp = DocumentFactory.getInstance().createComment ("");
        parent.add (tmp);
        return tmp;
    }

    @Override
    protected void create (ContentAndLexicalHandlers out, Comment input)
    throws SAXException
    // =========================================================================================
    {
        String text = this.value.valueOf (input);
        // The whole string is passed as a char array, from offset 0 to its full length.
        out.comment (text.toCharArray(), 0, text.length());
    }
}

/*
 * Plan rule for input comments. clone rebinds its if XPath to one run's contexts, and comment then
 * forwards the comment's characters to the output handlers unless the rule ignores them.
 */
package fr.seltatix.lavoisier.template.plan.input;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.template.plan.commons._NIgnore;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import org.dom4j.Comment;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;
import org.xml.sax.SAXException;

/**
 * Comment rule: the matched comments are forwarded unless ignored.
 */
public class _C extends _NIgnore<Comment> {

    @Override
    public _C clone(NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext) {
        return super.clone(new _C(), nsContext, fctContext, varContext);
    }

    public void comment(ContentAndLexicalHandlers out, Comment input, char[] ch, int start, int length) throws SAXException {
        if (!ignore) {
            // The input node is not read here; the characters passed in are written as given.
            out.comment(ch, start, length);
        }
    }
}

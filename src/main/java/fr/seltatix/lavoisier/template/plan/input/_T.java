/*
 * Plan rule for input texts. A clone bound to one run's contexts tests each text with its if
 * XPath, and characters writes the received chunk to the output handlers unless the rule ignores
 * it.
 */
package fr.seltatix.lavoisier.template.plan.input;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.template.plan.commons._NIgnore;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import org.dom4j.Text;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;
import org.xml.sax.SAXException;

/**
 * Text rule: the matched texts are forwarded unless ignored.
 */
public class _T extends _NIgnore<Text> {

    @Override
    public _T clone(NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext) {
        return super.clone(new _T(), nsContext, fctContext, varContext);
    }

    public void characters(ContentAndLexicalHandlers out, Text input, char[] ch, int start, int length) throws SAXException {
        if (!ignore) {
            // Only the range from start to start+length of ch is written, exactly as received.
            out.characters(ch, start, length);
        }
    }
}

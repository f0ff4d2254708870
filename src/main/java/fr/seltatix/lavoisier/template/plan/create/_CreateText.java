/*
 * Builds the text that a create rule writes. A clone bound to one run's contexts supplies a
 * temporary empty text under the current element, and create writes the value XPath's string,
 * evaluated from that text, to the output handlers.
 */
package fr.seltatix.lavoisier.template.plan.create;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Text;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;
import org.xml.sax.SAXException;

/**
 * Emits a text whose content is the string value of the value XPath.
 */
public class _CreateText extends _CreateAbstract<Text>
// ==========================================================================
{
    @Override
    public _CreateText clone (NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext)
    {
        // super.clone fills the new instance passed here, so the copy keeps this exact type.
        return super.clone (new _CreateText(), nsContext, fctContext, varContext);
    }

    /**
     * An empty text is appended to parent as the evaluation point.
     */
    @Override
    protected Text getTemporaryNode (Element parent)
    {
        Text tmp = DocumentFactory.getInstance().createText ("");
        // Attaching the text to parent lets the value XPath reach the parent and its ancestors
        // from it.
        parent.add (tmp);
        return tmp;
    }

    @Override
    protected void create (ContentAndLexicalHandlers out, Text input)
    throws SAXException
    // =========================================================================================
    {
        // An empty result still sends one characters call of length zero.
        String text = this.value.valueOf (input);
        out.characters (text.toCharArray(), 0, text.length());
    }
}

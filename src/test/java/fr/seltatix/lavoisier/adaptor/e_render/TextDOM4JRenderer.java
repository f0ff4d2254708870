/*
 * Turns the finished DOM4J document into text by walking it from the root element, writing tags,
 * attributes and comments with braces in place of angle brackets and other nodes as their text. It
 * then sends the whole string as UTF-8 bytes in one write. Configuration, usage and init do
 * nothing, and any root element is accepted.
 */
package fr.seltatix.lavoisier.adaptor.e_render;

import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.interfaces.renderer.DOM4JEventRenderer;
import fr.seltatix.lavoisier.interfaces.renderer.MimeType;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.OutputStream;
import java.util.Properties;

import javax.xml.namespace.QName;

import org.dom4j.Attribute;
import org.dom4j.Comment;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Renders the view as XML text with braces in place of angle brackets: {tag a="v"}...{/tag}.
 */
public class TextDOM4JRenderer implements DOM4JEventRenderer, ConfiguredAdaptor
{
    public Properties getConfigProperties()
    {
        return null;
    }

    public String getDescription()
    {
        return "This adaptor is for testing interface " + DOM4JEventRenderer.class.getSimpleName();
    }

    public Parameter[] getUsage()
    {
        return null;
    }

    public void init(String viewId, Configuration configuration) throws Exception
    {
    }

    public MimeType getMimeType()
    {
        return MimeType.MIME_TEXT_PLAIN;
    }

    public QName getExpectedRoot()
    {
        return ANY_XML;
    }

    public void endElement(Document in, OutputStream out) throws Exception
    {
        StringBuilder text = new StringBuilder();
        render(in.getRootElement(), text);
        // The whole text is built in memory first, so nothing is written if render fails.
        out.write(text.toString().getBytes("UTF-8"));
        out.flush();
    }

    /**
     * Depth-first, in document order. A node a with attribute x of value 1, the text hi and the
     * comment c gives {a x="1"}hi{!--c--}{/a}. Nothing is escaped, so braces or quotes in values
     * and text appear as they are.
     */
    private static void render(Node node, StringBuilder text)
    {
        if (node instanceof Element)
        {
            Element element = (Element) node;
            text.append('{').append(element.getQualifiedName());
            for (Attribute attribute : element.attributes())
            {
                text.append(' ').append(attribute.getQualifiedName()).append("=\"").append(attribute.getValue()).append('"');
            }
            text.append('}');
            // content() holds the text and comment children too, which attributes() leaves out, so
            // mixed content keeps its order.
            for (Node child : element.content())
            {
                render(child, text);
            }
            text.append("{/").append(element.getQualifiedName()).append('}');
        }
        else if (node instanceof Comment)
        {
            text.append("{!--").append(node.getText()).append("--}");
        }
        else
        {
            // Any node that is neither an element nor a comment, such as text, adds its text as it
            // is.
            text.append(node.getText());
        }
    }
}

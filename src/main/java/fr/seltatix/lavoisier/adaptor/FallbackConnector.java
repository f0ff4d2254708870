/*
 * Stands in as the connector of a view, built from the view's XPath context and its failure; it
 * needs no configuration or usage, and getAsDOM4J builds the error document through the caller's
 * factory.
 */
package fr.seltatix.lavoisier.adaptor;

import fr.seltatix.lavoisier.interfaces.HiddenAdaptor;
import fr.seltatix.lavoisier.interfaces.connector.DOM4JConnector;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.xpath.EvalXPathContext;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;

/**
 * The connector of a view whose connector failed: it gives the error, as
 * &lt;fallback view="..."&gt; holding one &lt;exception type="..."&gt;message&lt;/exception&gt;
 * per exception of the cause chain.
 */
public class FallbackConnector implements DOM4JConnector, HiddenAdaptor
{
    private EvalXPathContext m_context;
    private Throwable m_cause;

    public FallbackConnector(EvalXPathContext context, Throwable cause)
    {
        m_context = context;
        m_cause = cause;
    }

    public String getDescription()
    {
        return "INTERNAL ADAPTOR";
    }

    public Parameter[] getUsage()
    {
        return null;
    }

    public void init(String viewId, Configuration configuration)
    {
    }

    public Document getAsDOM4J(DocumentFactory factory)
    {
        Document document = factory.createDocument();
        Element fallback = document.addElement("fallback").addAttribute("view", m_context.getName());
        // Walks from the outermost exception inward and stops at an exception that reports itself
        // as its cause. For example, a RuntimeException wrapping an IOException gives two
        // exception elements, RuntimeException first.
        for (Throwable e = m_cause; e != null; e = (e.getCause() != e) ? e.getCause() : null)
        {
            // A null message is written as empty text, so each exception of the chain still has
            // its element.
            fallback.addElement("exception").addAttribute("type", e.getClass().getName())
                .addText(e.getMessage() != null ? e.getMessage() : "");
        }
        return document;
    }
}

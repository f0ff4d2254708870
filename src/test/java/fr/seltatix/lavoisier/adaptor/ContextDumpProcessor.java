/*
 * Test processor that passes every element through but adds two attributes: previousSibling,
 * holding the tag last recorded in the element's sibling context, and parent, holding the tag
 * field of its parent context. Contexts are plain ContextTag objects made by createContext.
 * startElement reads the sibling context, then overwrites its tag with the current element's tag,
 * so a later element handed the same context sees this one as its predecessor. Text and comments
 * are dropped, because addText and addComment write nothing to the output, while endElement closes
 * each element that startElement opened.
 */
package fr.seltatix.lavoisier.adaptor;

import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLText;
import fr.seltatix.lavoisier.interfaces.processor.TreeAction;
import fr.seltatix.lavoisier.interfaces.processor.XMLEventProcessor;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import org.xml.sax.SAXException;

/**
 * This adaptor is for testing class XMLEventProcessorLink
 */
public class ContextDumpProcessor implements XMLEventProcessor<ContextTag>
{
    /* ====================================================================== *\
       === Adaptor definition
    \* ====================================================================== */

    public String getDescription()
    {
        return "This adaptor is for testing class XMLEventProcessorLink";
    }

    public Parameter[] getUsage()
    {
        return null;
    }

    /* ====================================================================== *\
       === Adaptor configuration/initialization
    \* ====================================================================== */

    public void init(String viewId, Configuration cnf) throws Exception
    {
    }


    /* ====================================================================== *\
       === Adaptor lifecycle
    \* ====================================================================== */

    public void startDocument()
    {
    }

    public void addText(XMLText<ContextTag> in, OutputXMLEvent out) throws ValidationException, SAXException
    {
    }

    public void addComment(XMLComment<ContextTag> in, OutputXMLEvent out) throws ValidationException, SAXException
    {
    }

    public void endDocument(OutputXMLEvent out) throws ValidationException, SAXException
    {
    }


    /* ====================================================================== *\
       === Element selection
    \* ====================================================================== */

    public ContextTag createContext()
    {
        return new ContextTag();
    }

    public TreeAction startElement(final XMLElement<ContextTag> in, OutputXMLEvent out) throws ValidationException, SAXException
    {
        ContextTag siblingsContext = in.getSiblingsContext();
        // A null tag means no earlier element has written to this context, so the first of a run
        // of siblings gets no previousSibling; for siblings a, b, c sharing one context, b gets
        // previousSibling="a" and c gets "b".
        if(siblingsContext.tag != null)
        {
            in.setAttribute("previousSibling",siblingsContext.tag);
        }
        // The tag is recorded only after the read above; swapping the two steps would make each
        // element name itself as its previous sibling.
        siblingsContext.tag = in.getTag();
        ContextTag parentContext = in.getParentContext();
        if(parentContext!=null)
        {
            in.setAttribute("parent",parentContext.tag);
        }
        // Both attributes are set before out.startElement so that they are emitted with the start
        // tag.
        out.startElement(in);
        return null;
    }

    public void endElement(final XMLElement<ContextTag> in, OutputXMLEvent out) throws ValidationException, SAXException
    {
        out.endElement(in);
    }

}

/*
 * Base for internal adaptors that act as chain links: when chained, the next link becomes both the
 * stored successor and the destination of the subclass's output events. It reports a fixed
 * description, declares no usage parameters and needs no initialisation.
 */
package fr.seltatix.lavoisier.chaining.link.processor;

import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLinkAbstract;
import fr.seltatix.lavoisier.interfaces.HiddenAdaptor;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

/**
 * Internal adaptor link, giving its next link as output to the subclass.
 */
abstract public class InternalProcessorLink extends XmlLinkAbstract<HiddenAdaptor,XmlLink>
    implements HiddenAdaptor
{
    @Override
    public void setNextLink( XmlLink nextLink)
    {
        // Order matters: the successor is stored in the parent before the subclass is told to
        // write to it.
        super.setNextLink(nextLink);
        // next link also receives the output events
        setOutput(nextLink);
    }

    abstract protected void setOutput(XMLEventHandler nextLink);

    public
    String getDescription()
    {
        return "INTERNAL ADAPTOR";
    }

    @Override
    public
    Parameter[] getUsage()
    {
        // Null means no declared parameters; callers must handle null rather than expect an empty
        // array.
        return null;
    }

    @Override
    public
    void init(String viewId, Configuration configuration)
    throws Exception
    {
    }
    
}

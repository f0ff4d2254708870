/*
 * Base for links that run an XML template built from a _E plan and send the template's output to
 * the next link in the chain.
 */
package fr.seltatix.lavoisier.chaining.link.processor;

import fr.seltatix.lavoisier.chaining.link.abstracts.VoidLink;
import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.template.XMLTemplate;
import fr.seltatix.lavoisier.template.plan.input._E;

/**
 * Common behaviour of template links.
 */
public abstract class TemplateAbstractLink <N extends XmlLink>
    extends XMLTemplate
    implements XmlLink<N>
{
    private N m_nextLink;

    public TemplateAbstractLink(_E plan)
    {
        super(plan);
        m_nextLink = null;
    }

    /**
     * Keeps the successor for toString and makes it the template's output, so every event the
     * template emits reaches that link.
     */
    @Override
    public void setNextLink( N nextLink)
    {
        // Save next parser
        m_nextLink = nextLink;
        // Give the next link as template output
        super.setOutput(nextLink);
    }

    
    @Override
    public String toString()
    {
        return VoidLink.toString( new _E(), m_nextLink);
    }
}

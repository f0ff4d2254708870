package fr.seltatix.lavoisier.chaining.link.processor;

import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.template.plan.input._E;

/**
 * Connect a {@linkplain fr.seltatix.lavoisier.template.XMLTemplate} to its following link.
 */
public class TemplateLink extends TemplateAbstractLink<XmlLink>
{
    /**
     * Concrete template link accepting any XmlLink as next; all behaviour is in
     * TemplateAbstractLink.
     */
    public TemplateLink(_E plan)
    {
        super(plan);
    }

}

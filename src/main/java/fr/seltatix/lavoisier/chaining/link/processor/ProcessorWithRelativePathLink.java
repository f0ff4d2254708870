/*
 * Concrete processor link adding nothing to ProcessorLink: a ProcessorWithRelativePath is
 * registered as node handler with its plan as XPath, and its output goes to the next link.
 */
package fr.seltatix.lavoisier.chaining.link.processor;

import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;

public class ProcessorWithRelativePathLink extends ProcessorLink<ProcessorWithRelativePath, XmlLink>
{
    public ProcessorWithRelativePathLink(ProcessorWithRelativePath processor)
    throws ConfigurationException
    {
        super(processor);
    }

}

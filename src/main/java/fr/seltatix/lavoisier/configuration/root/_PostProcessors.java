package fr.seltatix.lavoisier.configuration.root;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;

/**
 * Named list of processors, referenced by views as their post-processors.
 */
public class _PostProcessors extends _Processors {

    /** Default name */
    public static final String DEFAULT_NAME = "_post-view_";

    /** Post-processors name */
    @XmlID
    @XmlAttribute(required = false)
    public String name = DEFAULT_NAME;

}// _PostProcessors

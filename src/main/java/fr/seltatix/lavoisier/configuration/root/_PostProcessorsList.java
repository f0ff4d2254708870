package fr.seltatix.lavoisier.configuration.root;

import fr.seltatix.lavoisier.configuration._AbstractNode;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * List of post-processors profiles parsed by entire application. This argument is used to keep history of parsed elements and
 * scaling when new file is included into current process as all included files will be interpreted at init step.
 */
@XmlRootElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", name = "processors-list")
public class _PostProcessorsList extends _AbstractNode {

    /** Default constructor */
    public _PostProcessorsList() {
    }

    /** List of processors */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", name = "post-processors", required = false)
    public List<_PostProcessors> processors;

}// _PostProcessorsList

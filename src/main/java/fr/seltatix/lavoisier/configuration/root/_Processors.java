/*
 * Binds an ordered, mixed list of processor descriptions from XML, where each child element's name
 * and namespace choose the Java type JAXB creates for it. Template rules and adaptor processors
 * therefore share one list. _PostProcessors extends this class, and _View holds one as its
 * processors.
 */
package fr.seltatix.lavoisier.configuration.root;

import fr.seltatix.lavoisier.configuration.adaptor._Processor;
import fr.seltatix.lavoisier.template.plan.input._E;
import fr.seltatix.lavoisier.template.schema._Repeat;
import fr.seltatix.lavoisier.template.schema.create._ElementCreateAsParent;
import fr.seltatix.lavoisier.template.schema.forward._Element;
import fr.seltatix.lavoisier.template.schema.ignore._ElementIgnore;
import fr.seltatix.lavoisier.template.schema.macro._Elements;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

/**
 * <code>processors</code> is the container for all processors description.
 */
public class _Processors extends _AbstractContainer {

    /* ********* METADATAS ************* */

    /** all processors configuration */
    @XmlElements({
        // Mapping table: e comes from the plan namespace and every other name from the application
        // namespace. An element not listed here is not bound into the list. Because the list is
        // typed Object, readers must test each entry with instanceof before using it.
        @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", name = "repeat", type = _Repeat.class),
        @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", name = "element", type = _Element.class),
        @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", name = "elements", type = _Elements.class),
        @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", name = "element-ignore", type = _ElementIgnore.class),
        @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", name = "element-create-as-parent", type = _ElementCreateAsParent.class),
        @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/plan.xsd", name = "e", type = _E.class),
        @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", name = "processor", type = _Processor.class), })
    public List<Object> processor;

}// _Processors

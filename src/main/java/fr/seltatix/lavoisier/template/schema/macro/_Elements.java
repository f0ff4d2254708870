/*
 * Binds an <elements> node of the template schema to a plain JAXB object whose public fields the
 * unmarshaller fills straight from the XML. It reads two String attributes, the repeated <set>
 * children and two mixed lists, and JAXB picks each list item's concrete class from the child's
 * element name. Because the children list can hold further _Elements and _ElementsIgnore nodes,
 * templates nest to any depth, and a consumer walks them recursively and tests each item's class.
 * The root-element mapping lets this class also head an unmarshalled document.
 */
package fr.seltatix.lavoisier.template.schema.macro;

import fr.seltatix.lavoisier.template.schema._Set;
import fr.seltatix.lavoisier.template.schema.commons._Namespace;
import fr.seltatix.lavoisier.template.schema.create._AttributeCreate;
import fr.seltatix.lavoisier.template.schema.create._CommentCreate;
import fr.seltatix.lavoisier.template.schema.create._ElementCreate;
import fr.seltatix.lavoisier.template.schema.create._ElementCreateAsParent;
import fr.seltatix.lavoisier.template.schema.create._TextCreate;
import fr.seltatix.lavoisier.template.schema.forward._Attribute;
import fr.seltatix.lavoisier.template.schema.forward._Comment;
import fr.seltatix.lavoisier.template.schema.forward._Element;
import fr.seltatix.lavoisier.template.schema.forward._Text;
import fr.seltatix.lavoisier.template.schema.ignore._AttributeIgnore;
import fr.seltatix.lavoisier.template.schema.ignore._CommentIgnore;
import fr.seltatix.lavoisier.template.schema.ignore._ElementIgnore;
import fr.seltatix.lavoisier.template.schema.ignore._TextIgnore;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * LAVOISIER class to navigate for some XML elements.
 */
@XmlRootElement(name = "elements", namespace="http://software.seltatix.fr/lavoisier/application.xsd")
public class _Elements implements _Namespace {

	/**
	 * Optional and read without a namespace, since attributes stay unqualified under the package
	 * schema; null when the attribute is absent.
	 */
	@XmlAttribute(name="attributes", required=false /*OPTIONAL*/ )
	public String attributes;
	/**
	 * JAXB uses the required flag only when generating a schema, so without schema validation a
	 * missing path still unmarshals as null.
	 */
	@XmlAttribute(name="path", required=true /*NOT OPTIONAL*/ )
	public String path;
	
	/**
	 * Each <set> child becomes one _Set in document order; JAXB creates the list only on the first
	 * match, so it stays null when no <set> appears.
	 */
	@XmlElement(name="set", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_Set.class, required=false)
	public List<_Set> set;
	/**
	 * One list for three attribute kinds: unmarshalling picks the class from the element name, and
	 * marshalling writes each item under the name mapped to its runtime class.
	 */
	@XmlElements({
		@XmlElement(name="attribute", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_Attribute.class, required=false),
		@XmlElement(name="attribute-create", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_AttributeCreate.class, required=false),
		@XmlElement(name="attribute-ignore", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_AttributeIgnore.class, required=false)									
	})
	public List<_Namespace> attribute;
	/**
	 * The thirteen element names share one list so their relative order survives, e.g.
	 * <text/><element/> yields a _Text then an _Element; an element-recursive child arrives as an
	 * _ElementRecursive whose ancestor stays 1 unless the attribute is given.
	 */
	@XmlElements({
		@XmlElement(name="element", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_Element.class, required=false),
		@XmlElement(name="element-create", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_ElementCreate.class, required=false),
		@XmlElement(name="element-create-as-parent", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_ElementCreateAsParent.class, required=false),
		@XmlElement(name="element-ignore", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_ElementIgnore.class, required=false),
		@XmlElement(name="element-recursive", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_ElementRecursive.class, required=false),
		@XmlElement(name="elements", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_Elements.class, required=false),
		@XmlElement(name="elements-ignore", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_ElementsIgnore.class, required=false),
		@XmlElement(name="text", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_Text.class, required=false),
		@XmlElement(name="text-create", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_TextCreate.class, required=false),
		@XmlElement(name="text-ignore", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_TextIgnore.class, required=false),
		@XmlElement(name="comment", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_Comment.class, required=false),
		@XmlElement(name="comment-create", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_CommentCreate.class, required=false),
		@XmlElement(name="comment-ignore", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_CommentIgnore.class, required=false),
	})
	public List<_Namespace> children;
		
}

/*
 * Binds an <elements-ignore> node to a JAXB object that shares the child model of _Elements but
 * has just a path attribute and no root-element mapping. In the shown code it is reached by
 * nesting inside a children list of _Elements or of itself. Its children list takes the same
 * thirteen element kinds, including _Elements, so ignored and kept branches can alternate at any
 * depth.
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

/**
 * LAVOISIER class to navigate for some XML elements to ignore.
 */
public class _ElementsIgnore implements _Namespace {

	/**
	 * The required flag only shapes a generated schema; without schema validation the unmarshaller
	 * leaves path null when the attribute is missing.
	 */
	@XmlAttribute(name="path", required=true /*NOT OPTIONAL*/ )
	public String path;
	
	/**
	 * Filled in document order, one _Set per <set> child, and left null if none appear because
	 * JAXB creates the list on first use.
	 */
	@XmlElement(name="set", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_Set.class, required=false)
	public List<_Set> set;
	/**
	 * The element name chooses one of three classes, so consumers tell items apart with instanceof
	 * checks rather than by position.
	 */
	@XmlElements({
		@XmlElement(name="attribute", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_Attribute.class, required=false),
		@XmlElement(name="attribute-create", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_AttributeCreate.class, required=false),
		@XmlElement(name="attribute-ignore", namespace="http://software.seltatix.fr/lavoisier/application.xsd", type=_AttributeIgnore.class, required=false)									
	})
	public List<_Namespace> attribute;
	/**
	 * Keeps all thirteen child kinds in one list in source order; for example, a nested
	 * <elements-ignore path="a"><comment/></elements-ignore> becomes one _ElementsIgnore item
	 * whose own children hold a single _Comment.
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

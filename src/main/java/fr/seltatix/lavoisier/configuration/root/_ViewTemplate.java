/*
 * Binds a view template element to fields: required stylesheet and name attributes, optional
 * timeout and authenticators attributes, and child namespaces, info, arguments, parameters and
 * fallback.
 */
package fr.seltatix.lavoisier.configuration.root;

import fr.seltatix.lavoisier.configuration.fallback._Fallback;
import fr.seltatix.lavoisier.configuration.info._Argument;
import fr.seltatix.lavoisier.configuration.info._Info;
import fr.seltatix.lavoisier.configuration.parameter._Parameter;
import fr.seltatix.lavoisier.configuration.rendering._Namespace;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.datatype.Duration;

/**
 * View template configuration node root element.
 * 
 */
public class _ViewTemplate extends _AbstractContainer
{
	/**
	 * Stays null when the attribute is absent, since JAXB only assigns attributes that appear.
	 */
	@XmlAttribute ( required=false ) public Duration timeout = null ;
	/**
	 * Keeps the default authenticators name unless the attribute overrides it.
	 */
	@XmlAttribute ( required=false ) public String authenticators = _Authenticators.DEFAULT_NAME ;
	@XmlAttribute ( required=true ) public String stylesheet ;
	/**
	 * Declared as the XML ID, so other elements can refer to this template by its name, which must
	 * therefore be unique in the document.
	 */
	@XmlID @XmlAttribute ( required=true ) public String name ;
	@XmlElement ( namespace="http://software.seltatix.fr/lavoisier/config.xsd", required=false ) public List<_Namespace> namespace ;
	@XmlElement ( namespace="http://software.seltatix.fr/lavoisier/config.xsd", required=false ) public _Info info ;
	@XmlElement ( namespace="http://software.seltatix.fr/lavoisier/config.xsd", required=false ) public List<_Argument> argument ;
	@XmlElement ( namespace="http://software.seltatix.fr/lavoisier/config.xsd" ) public List<_Parameter> parameter ;
	@XmlElement ( namespace="http://software.seltatix.fr/lavoisier/config.xsd" ) public _Fallback fallback ;
}

/**
 * Declares the plan schema namespace for JAXB binding in this package, with element names
 * qualified by it.
 */
@XmlSchema(namespace = "http://software.seltatix.fr/lavoisier/plan.xsd", elementFormDefault = XmlNsForm.QUALIFIED)
package fr.seltatix.lavoisier.template.plan.commons;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

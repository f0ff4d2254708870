/**
 * Declares the plan schema namespace for JAXB binding, with qualified element names.
 */
@XmlSchema(namespace = "http://software.seltatix.fr/lavoisier/plan.xsd", elementFormDefault = XmlNsForm.QUALIFIED)
package fr.seltatix.lavoisier.template.plan;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

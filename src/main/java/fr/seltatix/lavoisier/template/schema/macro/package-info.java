/**
 * Places every element mapped in this package in the application namespace, qualified.
 */
@XmlSchema(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", elementFormDefault = XmlNsForm.QUALIFIED)
package fr.seltatix.lavoisier.template.schema.macro;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

/**
 * QUALIFIED places local elements in the application namespace. Attributes stay unqualified and
 * carry no prefix.
 */
@XmlSchema(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", elementFormDefault = XmlNsForm.QUALIFIED)
package fr.seltatix.lavoisier.template.schema;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

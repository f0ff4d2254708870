/*
 * Converts a list of parameter declarations and a configuration into a dom4j document. The
 * document has a root named parameters, with one child element per parameter, named after its id
 * and in declaration order. The encoding depends on the parameter kind, tried in a fixed
 * instanceof order. A parameter that matches no branch, or whose value is null, still gets an
 * element, but an empty one.
 */
package fr.seltatix.lavoisier.renderer.chart;

import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.complex.ParameterStringList;
import fr.seltatix.lavoisier.interfaces.usage.complex.ParameterStringMap;
import fr.seltatix.lavoisier.interfaces.usage.complex.ParameterXml;
import fr.seltatix.lavoisier.interfaces.usage.complex.ParameterXmlList;
import fr.seltatix.lavoisier.interfaces.usage.complex.ParameterXmlMap;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;
import fr.seltatix.lavoisier.interfaces.usage.scalar.AbstractParameterScalar;

import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;

public class ParametersMarshaller 
{
	private Parameter[] m_usage;

	public ParametersMarshaller(Parameter[] usage)
	{
		m_usage = usage;
	}
	
	public Document toDocument(Configuration configuration) 
	throws Exception
	{
		Document document = DocumentFactory.getInstance().createDocument();
		Element root = document.addElement("parameters");
		// A null usage array yields just the empty parameters root.
		if (m_usage != null) {
			for (@SuppressWarnings("rawtypes") Parameter parameter : m_usage) {
				Element p = root.addElement(parameter.getId());
				if (parameter instanceof AbstractParameterScalar) {
					Object value = parameter.getValue(configuration);
					if (value != null) {
						// Scalars use toString. For example, the enum constant ChartAxis.polar
						// becomes the text "polar" and the integer 1 becomes "1".
						p.addText(value.toString());
					}
				}
				else if (parameter instanceof ParameterXml) {
					Xml value = ((ParameterXml)parameter).getValue(configuration);
					if (value != null) {
						p.add(value.getElement());
					}
				}
				else if (parameter instanceof ParameterStringList) {
					List<String> value = ((ParameterStringList)parameter).getValue(configuration);
					if (value != null) {
						for (String v : value) {
							// A list ["a","b"] becomes two entry children with texts a and b, kept
							// in list order.
							p.addElement("entry").addText(v);
						}
					}
				}
				else if (parameter instanceof ParameterXmlList) {
					List<Xml> value = ((ParameterXmlList)parameter).getValue(configuration);
					if (value != null) {
						for (Xml v : value) {
							p.addElement("entry").add(v.getElement());
						}
					}
				}
				else if (parameter instanceof ParameterStringMap) {
					Map<String,String> value = ((ParameterStringMap)parameter).getValue(configuration);
					if (value != null) {
						for (Map.Entry<String,String> v : value.entrySet()) {
		                    // A map {s1=kg} becomes an entry with key="s1" and text kg. Entry
		                    // order follows the map's iteration order, which a HashMap does not
		                    // fix.
		                    Element entry = p.addElement("entry");
		                    entry.addAttribute("key", v.getKey());
		                    entry.addText(v.getValue());
						}
					}
				}
				else if (parameter instanceof ParameterXmlMap) {
					Map<String,Xml> value = ((ParameterXmlMap)parameter).getValue(configuration);
					if (value != null) {
						for (Map.Entry<String,Xml> v : value.entrySet()) {
		                    Element entry = p.addElement("entry");
		                    entry.addAttribute("key", v.getKey());
		                    entry.add(v.getValue().getElement());
						}
					}
				}
			}
		}
		return document;
	}
}

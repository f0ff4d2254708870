/*
 * Converts an INI text stream into a W3C DOM tree. ini4j parses the whole input, then getAsDOM
 * walks its sections and keys to build a "sections" root holding "section" and "option" elements
 * with name and value attributes. init is empty and the class declares no fields, so getAsDOM
 * needs no earlier call.
 */
package fr.seltatix.lavoisier.adaptor;

import fr.seltatix.lavoisier.interfaces.serializer.DOMSerializer;
import fr.seltatix.lavoisier.interfaces.serializer.abstracts.BufferedSerializerAbstract;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ini4j.Ini;
import org.ini4j.Profile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Read a INI properties file and create a DOM document
 *
 */
public class INISerializer extends BufferedSerializerAbstract
implements DOMSerializer
{

	public INISerializer()
	{
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see fr.seltatix.lavoisier.interfaces.usage.Documentable#getDescription()
	 */
	public String getDescription()
	{
		return "This adaptor converts data from INI configuration file into XML data";
	}

	/*
	 * (non-Javadoc)
	 * @see fr.seltatix.lavoisier.interfaces.usage.Documentable#getUsage()
	 */
	public Parameter[] getUsage()
	{
		// No parameter list is reported, and callers receive null rather than an empty array.
		return null;
	}

	public void init(String viewId, Configuration configuration)
	throws Exception
	{
	}

	/**
	 * Builds a document with one "section" element per INI section,
	 * each holding one "option" element per key/value pair.
	 */
	public Document getAsDOM(InputStream input)
	throws Exception
	{
		Ini ini = new Ini();
		// The whole stream is parsed before any element is built, so a parse error propagates as
		// an exception and no partial document is returned.
		ini.load(input);

		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		Document doc = docBuilder.newDocument();
		Element sections = doc.createElement("sections");
		// The root is appended first because a DOM document takes only one element child, and
		// every section hangs under it.
		doc.appendChild(sections);
	
		// Sections come out in the order ini4j's key set iterates them, and an empty input yields
		// only an empty "sections" root.
		for (String sectionName : ini.keySet()) {
			Profile.Section section = ini.get(sectionName);
			Element xmlSection = doc.createElement("section");
			xmlSection.setAttribute("name", sectionName);
			sections.appendChild(xmlSection);
			for (String optionKey : section.keySet()) {
				Element option = doc.createElement("option");
				option.setAttribute("name", optionKey);
				// For example, the line "port=80" under "[db]" becomes an "option" element with
				// name "port" and value "80" inside the "section" element named "db".
				option.setAttribute("value", section.get(optionKey));
				xmlSection.appendChild(option);
			}
		}
		return doc;
	}
}

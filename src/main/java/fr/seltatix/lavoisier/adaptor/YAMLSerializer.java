/*
 * Converts a YAML stream into XML events under one yaml root element. The input is read into a
 * string and parsed by jvyaml into Java objects. A top-level mapping is walked recursively, with
 * each key becoming an element; any other result is emitted as the raw input text inside a text
 * element.
 */
package fr.seltatix.lavoisier.adaptor;

import fr.seltatix.lavoisier.helpers.StringFactory;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.serializer.XMLEventSerializer;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jvyaml.ComposerImpl;
import org.jvyaml.ParserImpl;
import org.jvyaml.ResolverImpl;
import org.jvyaml.SafeConstructorImpl;
import org.jvyaml.ScannerImpl;
import org.jvyaml.YAML;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class YAMLSerializer implements XMLEventSerializer
{
	private static final String ROOT = "yaml";

	public String getDescription() {
		return "This adaptor converts data in YAML (YAML Ain't Markup Language) format to XML format";
	}

	public Parameter[] getUsage() {
		return null;
	}

	public void init(String viewId, Configuration configuration) throws Exception {
	}

	/* ----------------------------------------------
     * ----------- write document method ------------
     * ----------------------------------------------
     */
	public void write(InputStream in, XMLEventHandler out) throws Exception {
		//////////////////////////////////////
		//write prologue
		//////////////////////////////////////
		out.startDocument();
		out.startElement("", ROOT, ROOT, new AttributesImpl());
		//////////////////////////////////////
		//write document body
		//////////////////////////////////////
		String text = StringFactory.create(in);
		// The text is kept after parsing because it is reused verbatim when the YAML does not
		// yield a mapping.
		Object object = load(new StringReader(text));
		Map map;
		// A scalar, a sequence or no document at all (load returns null) falls to the else branch,
		// so input "hello" gives <yaml><text>hello</text></yaml>.
		if( object instanceof Map ) {
			map = (Map) object;
		}
		else {
			map = new HashMap();
			map.put("text", text);
		}
		write(map, out);
		//////////////////////////////////////
		//write epilogue
		//////////////////////////////////////
		out.endElement("", ROOT, ROOT);
		out.endDocument();
	}


	private static Object load(Reader reader) {
		SafeConstructorImpl ctor = new SafeConstructorImpl(new ComposerImpl(
				new ParserImpl(new ScannerImpl(reader), YAML.config()), new ResolverImpl()));
		// checkData is false when the stream holds no document, so null is returned instead of
		// calling getData.
		return ctor.checkData() ? ctor.getData() : null;
	}

	private static void write(Map map, XMLEventHandler out) throws SAXException
	{
		for( Iterator it=map.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry e = (Map.Entry)it.next();
			// Keys are cast to String, so a non-string key fails here with a ClassCastException.
			String tag = (String)e.getKey();
			Object value = e.getValue();
			out.startElement( "", tag, tag, new AttributesImpl());
			// Nested mappings recurse, so {a: {b: 1}} becomes <a><b>1</b></a>; sequences and
			// scalars use toString, and a null value leaves the element empty.
			if( value instanceof Map ) {
				write((Map)value, out);
			}
			else if( value!=null ) {
				char[] s = value.toString().toCharArray();
				out.characters(s, 0, s.length);
			}
			out.endElement("", tag, tag);
		}
	}
}

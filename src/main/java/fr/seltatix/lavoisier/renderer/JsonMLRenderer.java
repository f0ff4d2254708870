/*
 * Renders XML events as JsonML: each element becomes an array whose first entry is its tag. An
 * attributes object follows when the element has attributes, then the arrays of its children and
 * its non-blank text in document order. startElement opens the array and endElement closes it, so
 * each pair must match for the output to stay well formed. init must run before createOutput
 * because it builds the factory. Comments are dropped.
 */
package fr.seltatix.lavoisier.renderer;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import fr.seltatix.lavoisier.interfaces.event.XMLAttribute;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLText;
import fr.seltatix.lavoisier.interfaces.renderer.MimeType;
import fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.namespace.QName;

public class JsonMLRenderer 
	implements XMLEventRenderer<JSONContext, JsonGenerator>
{
	private JsonFactory m_factory;

	@Override
	public MimeType getMimeType()
	{
		return MimeType.MIME_APPLICATION_JSONML_JSON;
	}
	
	@Override
	public QName getExpectedRoot()
	{
		return ANY_XML;
	}
	
	@Override
	public String getDescription()
	{
		return "This adaptor converts data in XML format to JsonML (JSON Markup Language) format";
	}

	@Override
	public Parameter[] getUsage()
	{
		// This renderer takes no configuration parameters.
		return new Parameter[0];
	}
	
	@Override
	public void init(
			String viewId, 
			Configuration configuration) throws Exception
	{
		m_factory = new JsonFactory();
	}
	
	@Override
	public JSONContext createContext()
	{
		return new JSONContext();
	}

	@Override
	public JsonGenerator createOutput(OutputStream out) throws IOException
	{
		return m_factory.createJsonGenerator(out);
	}

	@Override
	public void startDocument(JsonGenerator out) throws Exception
	{
	}

	@Override
	public void endDocument(JsonGenerator out) throws Exception
	{
	}


	@Override
	public void startElement(
			XMLElement<JSONContext> in, 
			JsonGenerator out) throws Exception
	{
		out.writeStartArray();
		out.writeString(in.getTag());
		XMLAttribute attribute = in.getAttributesIterator();
		// The attributes object is written only when at least one attribute exists. For example,
		// <p class="x">hi</p> gives ["p",{"class":"x"},"hi"] while <br/> gives ["br"].
		if(attribute != null)
		{
			out.writeStartObject();
			while(attribute != null)
			{
				out.writeObjectField(attribute.getName(), attribute.getValue());
				attribute = attribute.getNext();
			}
			out.writeEndObject();
		}
	}
	
	@Override
	public void endElement(
			XMLElement<JSONContext> in, 
			JsonGenerator out) throws Exception
	{
		out.writeEndArray();
	}


	@Override
	public void addText(XMLText<JSONContext> in, JsonGenerator out) throws Exception
	{
		String text = in.getText();
		// Blank text between tags is skipped so indentation does not become string entries.
		if(!text.trim().equals(""))
		{
			out.writeString(text);
		}
	}

	@Override
	public void addComment(XMLComment<JSONContext> in, JsonGenerator out) throws Exception
	{
	}
}

/*
 * Converts a stream of XML events into JSON through a Jackson generator; init must run first,
 * since it builds the factory and reads the settings. An empty arrays setting selects a wrapping
 * mode: each element becomes an object whose field, named by its tag, holds an array of children,
 * or the text directly for text tags. Otherwise elements become fields of the enclosing object,
 * and listed tags are gathered into arrays. The depth counter m_skip is shared across calls, so
 * every startElement needs its matching endElement. JSONContext flags decide between a "#text"
 * field and an empty-string value.
 */
package fr.seltatix.lavoisier.renderer;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonStreamContext;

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
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class JSONRenderer 
	implements XMLEventRenderer<JSONContext, JsonGenerator>
{
	/**
	 * A "*" entry here means every tag not listed in arrays counts as a text tag.
	 */
	private static final Parameter<List<String>> P_TEXTS = Parameter.stringList("texts", "The list of XML elements that contains a text node").setDefault(new ArrayList<String>());
	/**
	 * Consecutive siblings with one of these tags share one JSON array; an empty list switches to
	 * the wrapping mode.
	 */
	private static final Parameter<List<String>> P_ARRAYS = Parameter.stringList("arrays", "The list of XML elements that may have sibling with the same name").setDefault(new ArrayList<String>());
	private static final Parameter<Integer> P_SKIP = Parameter.integer("skip", "Elements below the specified depth will be skipped").setDefault(0);
	
	private JsonFactory m_factory;
	private List<String> m_texts;
	private List<String> m_arrays;
	private Integer m_skip;

	@Override
	public MimeType getMimeType()
	{
		return MimeType.MIME_APPLICATION_JSON;
	}
	
	@Override
	public QName getExpectedRoot()
	{
		return ANY_XML;
	}
	
	@Override
	public String getDescription()
	{
		return "This adaptor converts data in XML format to JSON (JavaScript Object Notation) format";
	}

	@Override
	public Parameter[] getUsage()
	{
		return new Parameter[]{
				P_TEXTS,
				P_ARRAYS,
				P_SKIP
		};
	}
	
	@Override
	public void init(
			String viewId, 
			Configuration configuration) throws Exception
	{
		m_factory = new JsonFactory();
		m_texts = P_TEXTS.getValue(configuration);
		m_arrays = P_ARRAYS.getValue(configuration);
		// Stored negated so that startElement counts up toward zero. For example, skip=2 gives -2:
		// the root sees -2 and its children see -1, so both are dropped, while grandchildren see 0
		// and are written.
		m_skip = -P_SKIP.getValue(configuration);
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
		Integer oldSkip = m_skip;
		m_skip++;
		// The counter is incremented before returning, so skipped elements still count toward
		// depth.
		if(oldSkip < 0) return;
		
		JsonStreamContext context = out.getOutputContext();
		// Records in the siblings' context that a value was written into the current object.
		if(context.inObject()) in.getSiblingsContext().setHasValue();
		
		// handles arrays
		if(!m_arrays.isEmpty())
		{
			// close array if any
			if(context.inArray() && !isEntryOfCurrentArray(in, context))
			{
				// For example, with a listed in arrays, the sequence <a/><a/><b/> leaves the array
				// of a open when b starts, so it is closed here.
				out.writeEndArray();
			}
			
			// open next array
			if(m_arrays.contains(in.getTag()) && !(context.inArray() && isEntryOfCurrentArray(in, context)))
			{
				// At the root there is no field to name, so the array becomes the top-level value.
				if(!context.inRoot()) out.writeFieldName(in.getTag());
				out.writeStartArray();
			}
			else if (context.inObject())
			{
				out.writeFieldName(in.getTag());
			}
		}
		
		// open element object or value
		if(!m_arrays.isEmpty() && isContainedInTexts(in.getTag()) && in.getAttributes().isEmpty())
		{
			// A text tag without attributes gets no object; its text becomes the value of the
			// pending field.
			return;
		}
		out.writeStartObject();
		
		// attributes
		XMLAttribute attribute = in.getAttributesIterator();
		while(attribute != null)
		{
			out.writeObjectField(attribute.getName(), attribute.getValue());
			// These flags make addText use a "#text" field and stop endElement from writing an
			// empty string.
			in.getChildContext().setHasAttributes();
			in.getChildContext().setHasValue();
			attribute = attribute.getNext();
		}

		// open text field
		if(m_arrays.isEmpty()) // singleton elements and cdata
		{
			// In wrapping mode, the element's own object holds a field named by its tag, whose
			// value is an array of children unless the tag is a text tag.
			out.writeFieldName(in.getTag());
			if(!isContainedInTexts(in.getTag()))
			{
				out.writeStartArray();
			}
		}
		else if (isContainedInTexts(in.getTag()))
		{
			out.writeFieldName(in.getTag());
		}
	}
	
	private boolean isEntryOfCurrentArray(XMLElement<JSONContext> in, JsonStreamContext context)
	{
		JsonStreamContext parentContext = context.getParent();
		// True when the array is top-level or the field holding it is named like this tag.
		return parentContext.inRoot() || in.getTag().equals(parentContext.getCurrentName());
	}

	@Override
	public void endElement(
			XMLElement<JSONContext> in, 
			JsonGenerator out) throws Exception
	{
		// Mirrors the increment in startElement, so the end events of skipped levels are dropped
		// too.
		if((--m_skip) < 0) return;
		
		JsonStreamContext context = out.getOutputContext();

		// If the following element is not the same (arrays must be handled), close the array
		if(!m_arrays.isEmpty())
		{
			// close array if any
			if(context.inArray() && !in.getTag().equals(context.getParent().getCurrentName()))
			{
				// Closes an array left open by the last child, since no following sibling came to
				// close it.
				out.writeEndArray();
			}
			// Add "" if object remains empty
			if(context.inObject() && !in.getChildContext().hasValue())
			{
				// Gives an empty text element a value for its pending field; for example, <t/>
				// with t in texts yields "t":"".
				out.writeString("");
			}
		}

		// close element object or value
		if(m_arrays.isEmpty() || !isContainedInTexts(in.getTag()) || !in.getAttributes().isEmpty())
		{
			// close value field
			if(m_arrays.isEmpty() && !isContainedInTexts(in.getTag()))
			{
				// Closes the children array opened in wrapping mode.
				out.writeEndArray();
			}
			
			// close object of attributes
			out.writeEndObject();
		}

	}


	@Override
	public void addText(XMLText<JSONContext> in, JsonGenerator out) throws Exception
	{
		String text = in.getText();
		// Whitespace-only text, such as indentation between tags, produces nothing.
		if(!text.trim().equals(""))
		{
			JsonStreamContext context = out.getOutputContext();
			if(context.inObject()) in.getChildContext().setHasValue();
			// Within an object, text goes under "#text" when the element has attributes or no
			// field name is pending. Otherwise it becomes the pending field's value or an array
			// entry.
			if(context.inObject() && (in.getChildContext().hasAttributes() || context.getCurrentName() == null))
			{
				out.writeObjectField("#text", text);
			}
			else
			{
				out.writeString(text);				
			}
		}
	}

	@Override
	public void addComment(XMLComment<JSONContext> in, JsonGenerator out) throws Exception
	{
	}

	private boolean isContainedInTexts(String tag)
	{
		if(m_texts.contains("*"))
			return !m_arrays.contains(tag);
		else
			return m_texts.contains(tag);
	}
}

/*
 * Converts a whole JSON text into XML events by reading it into memory, parsing it into one object
 * tree and walking that tree. write turns a top-level array into an object, then hands the root to
 * two recursive walkers that call each other. Objects become an "object" element whose scalar
 * members are attributes and whose nested members are child elements named by their keys. Arrays
 * become one "item" element per entry.
 */
package fr.seltatix.lavoisier.adaptor;

import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.serializer.XMLEventSerializer;
import fr.seltatix.lavoisier.interfaces.serializer.abstracts.BufferedSerializerAbstract;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.InputStream;
import java.util.Iterator;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class JSONSerializer extends BufferedSerializerAbstract implements XMLEventSerializer
{
    private static final String OBJECT = "object";
    private static final String ITEM = "item";

    public String getDescription()
    {
        return "This adaptor converts data in JSON (JavaScript Object Notation) format to XML format";
    }

    public Parameter[] getUsage()
    {
        return null;
    }

    /**
     * No settings are read; the view id and configuration are ignored.
     */
    public void init(String viewId, Configuration configuration)
            throws Exception
    {
    }

    /** Parses the JSON input and emits it as XML events; a top-level array is wrapped in an object. */
    public void write(InputStream in, XMLEventHandler out)
            throws Exception
    {
        String buffer = readFully(in);
        // JSONObject parses only an object, so a text beginning with a bracket is wrapped first:
        // [1,2] becomes {"array": [1,2]}, and its entries then appear under an array element.
        if (buffer.startsWith("["))
        {
            buffer = "{\"array\": " + buffer + "}";
        }
        try
        {
            JSONObject json = new JSONObject(buffer);
            out.startDocument();
            recurse(json, out);
            out.endDocument();
        }
        catch (JSONException e)
        {
            // Malformed JSON is reported as a validation failure rather than a parser error.
            throw new ValidationException(e);
        }
    }

    /**
     * Attributes must be complete when startElement is called, so a first pass over the keys
     * collects every scalar member and a second pass emits the nested ones. For example,
     * {"a":1,"b":{"c":2}} gives <object a="1"><b><object c="2"/></b></object>.
     */
    private static void recurse(JSONObject json, XMLEventHandler out)
            throws JSONException, SAXException
    {
        AttributesImpl attributes = new AttributesImpl();
        for (Iterator it = json.keys(); it.hasNext();)
        {
            String key = (String) it.next();
            Object child = json.get(key);
            key = escape(key);
            if (!(child instanceof JSONObject) && !(child instanceof JSONArray))
            {
                // Numbers and booleans are stored in their string form.
                attributes.addAttribute("", key, key, "CDATA", child.toString());
            }
        }
        out.startElement("", OBJECT, OBJECT, attributes);
        for (Iterator it = json.keys(); it.hasNext();)
        {
            String key = (String) it.next();
            Object child = json.get(key);
            key = escape(key);
            if (child instanceof JSONObject)
            {
                // The key element wraps the nested object's own object element, so each level of
                // nesting adds two elements.
                out.startElement("", key, key, new AttributesImpl());
                recurse((JSONObject) child, out);
                out.endElement("", key, key);
            }
            else if (child instanceof JSONArray)
            {
                out.startElement("", key, key, new AttributesImpl());
                recurse((JSONArray) child, out);
                out.endElement("", key, key);
            }
        }
        out.endElement("", OBJECT, OBJECT);
    }

    /**
     * Scalars become text and containers nest inside their item, so [1,[2]] yields
     * <item>1</item><item><item>2</item></item>.
     */
    private static void recurse(JSONArray json, XMLEventHandler out)
            throws JSONException, SAXException
    {
        for (int i = 0; i < json.length(); i++)
        {
            Object child = json.get(i);
            out.startElement("", ITEM, ITEM, new AttributesImpl());
            if (child instanceof JSONObject)
            {
                recurse((JSONObject) child, out);
            }
            else if (child instanceof JSONArray)
            {
                recurse((JSONArray) child, out);
            }
            else
            {
                String text = child.toString();
                out.characters(text.toCharArray(), 0, text.length());
            }
            out.endElement("", ITEM, ITEM);
        }
    }

    /**
     * For example "1x" becomes "_1x"; an empty name is returned unchanged.
     */
    private static String escape(String name)
    {
        if (name.length() > 0 && !Character.isJavaIdentifierStart(name.charAt(0)))
        {
            name = "_" + name;
        }
        return name;
    }
}

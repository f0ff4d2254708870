/*
 * Converts JSON into XML events token by token with a Jackson streaming parser, without building a
 * tree. Container tokens open or close elements, and each scalar becomes a complete element
 * holding its text. getName supplies element names: the JSON field name of the current value, or
 * "object" or "item" when there is none. Unlike attribute-based conversion, scalar members of
 * objects become child elements.
 */
package fr.seltatix.lavoisier.adaptor;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.serializer.XMLEventSerializer;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Stack;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class JSONStreamSerializer implements XMLEventSerializer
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

    public void init(String viewId, Configuration configuration)
            throws Exception
    {
    }

    /** Streams the JSON input token by token and emits it as XML events. */
    public void write(InputStream in, XMLEventHandler out)
            throws ValidationException, SAXException
    {
        // Holds one entry per open container; an empty stack after a pop means the outermost
        // container has closed.
        Stack<Boolean> isArray = new Stack<Boolean>();
        JsonFactory factory = new JsonFactory();
        out.startDocument();

        try
        {
            // The bytes are always decoded as UTF-8.
            Reader reader = new InputStreamReader(in, Charset.forName("UTF-8"));
            JsonParser parser = factory.createParser(reader);

            // stops at the end of input or once the outermost container is closed
            while (isArray != null)
            {
                JsonToken token = parser.nextToken();
                if (token == null)
                {
                    break;
                }
                switch (token)
                {
                    case START_OBJECT:
                    {
                        // An object held in a field takes the field name, so {"a":{}} gives
                        // <object><a></a></object>; a root object or array entry gets "object".
                        String name = getName(parser, OBJECT);
                        out.startElement("", name, name, new AttributesImpl());
                        isArray.push(false);
                        break;
                    }
                    case END_OBJECT:
                    {
                        String name = getName(parser, OBJECT);
                        out.endElement("", name, name);
                        isArray.pop();
                        // Setting the stack to null ends the loop, so nothing after the first
                        // top-level container is read.
                        if (isArray.isEmpty()) {isArray = null;}
                        break;
                    }
                    case START_ARRAY:
                    {
                        // An array takes its field name and its unnamed entries fall back to
                        // "item": {"a":[1,2]} gives
                        // <object><a><item>1</item><item>2</item></a></object>.
                        String name = getName(parser, ITEM);
                        out.startElement("", name, name, new AttributesImpl());
                        isArray.push(true);
                        break;
                    }
                    case END_ARRAY:
                    {
                        String name = getName(parser, ITEM);
                        out.endElement("", name, name);
                        isArray.pop();
                        if (isArray.isEmpty()) {isArray = null;}
                        break;
                    }
                    case FIELD_NAME:
                    {
                        // field names are used as element names of the following value
                        break;
                    }
                    // Handles all scalar tokens (strings, numbers, true, false, null), using the
                    // parser's text, so {"b":2} gives <b>2</b> inside the object element.
                    default:
                    {
                        String name = getName(parser, ITEM);
                        String text = parser.getText();
                        out.startElement("", name, name, new AttributesImpl());
                        out.characters(text.toCharArray(), 0, text.length());
                        out.endElement("", name, name);
                    }
                }
            }
            parser.close();
        }
        catch (IOException e)
        {
            // Jackson reports malformed JSON as an IOException subtype, which becomes a validation
            // failure; endDocument is then not sent.
            throw new ValidationException(e);
        }
        out.endDocument();
    }

    /**
     * Returns the current field name with an underscore prefix when its first character cannot
     * start a Java identifier; a null or empty name yields defaultName.
     */
    private static String getName(JsonParser parser, String defaultName)
            throws IOException
    {
        String name = parser.getCurrentName();
        if (name != null && name.length() > 0)
        {
            if (!Character.isJavaIdentifierStart(name.charAt(0)))
            {
                name = "_" + name;
            }
            return name;
        }
        else
        {
            return defaultName;
        }
    }
}

/*
 * Highlights the XML output of the parent renderer for a terminal. Each SAX callback passes its
 * names, attribute values, text or comment through one configured ShellColor's colorize method,
 * then hands the result to the parent to write. init must run before any callback, because it
 * fills the five color fields from the configuration.
 */
package fr.seltatix.lavoisier.renderer;

import fr.seltatix.lavoisier.interfaces.renderer.MimeType;
import fr.seltatix.lavoisier.interfaces.renderer.SAXRenderer;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterEnumeration;
import fr.seltatix.lavoisier.renderer.impl.ShellColor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ShellRenderer extends XMLRenderer implements SAXRenderer {
    // Some define parameters for the ShellRenderer
    private final static ParameterEnumeration<ShellColor> P_ELEMENT =
            new ParameterEnumeration<ShellColor>("element", "The color of element nodes", ShellColor.LightRed);
    private final static ParameterEnumeration<ShellColor> P_ATTRIBUTE_NAME =
            new ParameterEnumeration<ShellColor>("attribute_name", "The color of attribute node names", ShellColor.LightPurple);
    private final static ParameterEnumeration<ShellColor> P_ATTRIBUTE_VALUE =
            new ParameterEnumeration<ShellColor>("attribute_value", "The color of attribute node values", ShellColor.LightGreen);
    private final static ParameterEnumeration<ShellColor> P_TEXT =
            new ParameterEnumeration<ShellColor>("text", "The color of text nodes", ShellColor.Green);
    private final static ParameterEnumeration<ShellColor> P_COMMENT =
            new ParameterEnumeration<ShellColor>("comment", "The color of comment nodes", ShellColor.LightGray);

    private static MimeType s_mimeType = MimeType.create(MimeType.MIME_APPLICATION_XML, new String[]{"shell"});

    /**
     * These stay null until init assigns them, so every callback below depends on init having run
     * first.
     */
    private ShellColor m_element = null;
    private ShellColor m_attribute_name = null;
    private ShellColor m_attribute_value = null;
    private ShellColor m_text = null;
    private ShellColor m_comment = null;



    public String getDescription() {
      return "This adaptor renders view to indented and syntax highlighted XML format";
    }

    public Parameter[] getUsage() {
        // Only the first parameter of the parent's usage is kept, followed by the five color
        // parameters.
        return new Parameter[] {super.getUsage()[0], P_ELEMENT, P_ATTRIBUTE_NAME, P_ATTRIBUTE_VALUE, P_TEXT, P_COMMENT};
    }

    public void init(String viewId, Configuration configuration) throws Exception {
        super.init(viewId, configuration);

        // Initialize ShellColor
        m_element = P_ELEMENT.getValue(configuration);
        m_attribute_name = P_ATTRIBUTE_NAME.getValue(configuration);
        m_attribute_value = P_ATTRIBUTE_VALUE.getValue(configuration);
        m_text = P_TEXT.getValue(configuration);
        m_comment = P_COMMENT.getValue(configuration);
    }

    public MimeType getMimeType() {
        return s_mimeType;
    }

    public void startElement(String ns, String localName, String qName, Attributes attributes) throws SAXException {
        // Works on a copy of the incoming attributes, so each qualified name and value is
        // colorized without changing the caller's list.
        AttributesImpl newAttributes = new AttributesImpl(attributes);
        for (int i = 0; i < attributes.getLength(); i++) {
            newAttributes.setQName(i, m_attribute_name.colorize(newAttributes.getQName(i)));
            newAttributes.setValue(i, m_attribute_value.colorize(newAttributes.getValue(i)));
        }
        // Only qName is colored; the namespace and local name are passed through unchanged.
        super.startElement(ns, localName, m_element.colorize(qName), newAttributes);
    }

    public void endElement(String ns, String localName, String qName) throws SAXException {
        // The end tag uses the same element color as the start tag, so both ends of an element
        // match.
        super.endElement(ns, localName, m_element.colorize(qName));
    }

    public void characters(char[] ch, int start, int length) throws SAXException {       
        String white = new String(ch,start,length);
        // Whitespace-only runs such as "\n    " trim to length 0 and are passed through raw, so
        // indentation gets no color codes. A run like " a " is colorized whole, surrounding spaces
        // included.
        if( white.trim().length() > 0 ) {
            // some non white chars must be colorized
            String colorized = m_text.colorize(white);
            // The colorized string is usually longer than the original slice, so the new array is
            // passed from offset 0 with its own length.
            super.characters(colorized.toCharArray(), 0, colorized.length());
        } else {
            // this is purely white chars, no colorize
            super.characters(ch, start, length);
        }
    }

    public void comment(char[] ch, int start, int length) throws SAXException {
        String colorized = m_comment.colorize(new String(ch, start, length));
        super.comment(colorized.toCharArray(), 0, colorized.length());
    }
}

package fr.seltatix.lavoisier.parameter;

import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;

import org.dom4j.Element;
import org.dom4j.io.SAXWriter;

/**
 * An XML value that is already built: an element, or the node that the path selects in its
 * document.
 */
public class XmlPreBuilt implements Xml
{
    private Element m_element;
    private String m_path;

    public XmlPreBuilt(Element element)
    {
        m_element = element;
    }

    public void setPath(String path)
    {
        m_path = path;
    }

    public String getString()
    {
        return getElement().asXML();
    }

    public Element getElement()
    {
        return (m_path != null) ? (Element) m_element.selectSingleNode(m_path) : m_element;
    }

    public void write(XMLEventHandler out) throws Exception
    {
        out.startDocument();
        new SAXWriter(out, out).write(getElement());
        out.endDocument();
    }
}

package fr.seltatix.lavoisier.xml;

import fr.seltatix.lavoisier.chaining.link.renderer.sax.DOM4JBuilderContentHandler;
import fr.seltatix.lavoisier.helpers.AbstractDocument;
import fr.seltatix.lavoisier.helpers.sax.OutputStreamContentHandler;
import fr.seltatix.lavoisier.interfaces.error.AdaptorException;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Exposes a {@link View} through the Xml interface. The view is evaluated using an
 * XPath on a hierarchical structure; the hierarchy is defined through an XML structure,
 * for example:
 * <pre><code>
 * &lt;collection&gt;
 *   &lt;query&gt;where ...&lt;/query&gt;
 * &lt;/collection&gt;
 * </code></pre>
 * Here 'collection' and 'query' are simply an organisation of the view.<br/>
 * The instance that generates the XML stream is given to the constructor; the path into
 * the XML stream to evaluate and an optional element restricting the view are set with
 * {@link #setPath} and {@link #setRequest}.
 */
public class XmlView
extends AbstractDocument
implements Xml 
{
	/**
	 * Set only by the constructor. The path and request stay null until their setters are called,
	 * and are passed on as they are.
	 */
	private View m_view;
	private String m_path;
	private Element m_request;

	/**
	 * Constructor
	 * @param view the view that generates the XML stream
	 */
	public XmlView(View view) 
	{
		m_view = view;
	}

	/**
	 * XPath expression to evaluate on the view.
	 * @param path the XPath expression
	 */
	@Override
	public void setPath(String path)
	{
		m_path = path;
	}
	
	/**
	 * Sets the element restricting the view.
	 */
	@Override
	public void setRequest(Element request)
	{
		m_request = request;
	}

	/**
	 * Adaptor method.
	 */
	@Override
	public void setRequest(Xml request) 
	throws ConfigurationException 
	{
		// A null request leaves the previously set request in place rather than clearing it.
		if (request != null)
		{
			try {
				m_request = request.getElement();
			}
			catch (Exception e) {
				// Any failure while reading the request's element is reported as a
				// ConfigurationException, whatever its type.
				throw new ConfigurationException(e);
			}
		}
	}
	
	/**
	 * Returns the view as a String. (simply using the {@link #write} method to an out into a string buffer)
	 * @see fr.seltatix.lavoisier.interfaces.usage.complex.Xml#getString()
	 * @return the main view
	 * @exception ConfigurationException if the request is badly formatted
	 * @exception InitializationException if the view was unable to initialize the parsing operation
	 * @exception AdaptorException if an error occur querying the adaptor database 
	 * @exception ConversionException if the conversion fail
	 */
	@Override
	public String getString() 
	throws ConfigurationException, InitializationException, AdaptorException, ConversionException, ValidationException 
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStreamContentHandler out = new OutputStreamContentHandler();
		try {
			out.setOutput(bytes);
		}
		catch (IOException e) {
			throw new ConversionException(e);
		}
		this.write(out);
		// The bytes are decoded with the platform default charset.
		return bytes.toString();
	}
	
	/**
	 * Returns the view as an Element (simply using the {@link #write} method to an out into a new Document)
	 * @see fr.seltatix.lavoisier.interfaces.usage.complex.Xml#getElement()
	 * @return the main view
	 * @exception ConfigurationException if the request is badly formatted
	 * @exception InitializationException if the view was unable to initialize the parsing operation
	 * @exception AdaptorException if an error occur querying the adaptor database 
	 * @exception ConversionException if the conversion fail
	 */
	@Override
	public Element getElement() 
	throws ConfigurationException, InitializationException, AdaptorException, ConversionException, ValidationException 
	{
		DOM4JBuilderContentHandler out = new DOM4JBuilderContentHandler();
		this.write(out);
		// Each call runs the view again and builds a fresh document from its events.
		return out.getDocument().getRootElement();
	}
	
	/**
	 * Main method: delegates to the view, letting write out the query path in the view.
	 * @see fr.seltatix.lavoisier.interfaces.usage.complex.Xml#write(fr.seltatix.lavoisier.interfaces.event.XMLEventHandler)
	 * @param out the streaming processor in which the view is written
	 * @exception ConfigurationException if the request is badly formatted
	 * @exception ConversionException 
	 * @exception AdaptorException 
	 * @exception InitializationException if the view was unable to initialize the parsing operation
	 */
	@Override
	public void write(XMLEventHandler out) 
	throws ConfigurationException, InitializationException, AdaptorException, ConversionException, ValidationException 
	{
		// Path and request are read at call time, so setters called between writes affect the next
		// write.
		m_view.writeToXMLEventHandler(out, m_path, m_request);
	}

	/**
	 * build() declares no checked exceptions, so every failure of write is wrapped in a
	 * RuntimeException.
	 */
	@Override
	protected Document build() 
	{
		DOM4JBuilderContentHandler out = new DOM4JBuilderContentHandler();
		try {
			this.write(out);
		} 
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		return out.getDocument();
	}
}

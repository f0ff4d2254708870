package fr.seltatix.lavoisier.xml;

import fr.seltatix.lavoisier.interfaces.error.AdaptorException;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;

import org.dom4j.Element;

/**
 * A view is a set of transformations applied to a Document, executed on-demand promising to deliver an XML structure.
 * The Lavoisier approach consists to perform all transformations in "streaming", on the contrary of traditional
 * XSLT-like transformations that requires all the document in memory.<br/>
 * Implementations must create a valid (well-formed) XML document sending SAX events through an XMLEventHandler.
 */
public interface View
{
	/**
	 * Main method of the view adaptor to generate the view in streaming.
	 * @param out the streaming processor in which the view is written
	 * @param path the XPath (in a relative form) to be evaluated on the view
	 * @param request the sub-set of the particular view
	 * @throws InitializationException
	 * @throws ConfigurationException
	 * @throws AdaptorException
	 * @throws ConversionException 
	 * @throws ValidationException 
	 */
	public void writeToXMLEventHandler(XMLEventHandler out, String path, Element request) 
	throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException ;
}

package fr.seltatix.lavoisier.xpath;

import org.w3c.dom.Document;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * A parsed XPath expression, offering the operations needed by adaptors
 * to evaluate a view.
 */
public interface XPath 
{
	/**
	 * The first function is used to know if the XPath is an element or an attribute.
	 * @return true if the last step of the absolute location path has an axis other than 'attribute', otherwise false
	 */
	boolean isElement();
	
	/**
	 * This method create a new XPath object based on the current, but limited to the specified depth.
	 * What is yet another way to create a view, but based on already existing XPath expressions.
	 * @param depth
	 * @return a new XPath object limiting the view to this depth
	 */
	XPath clone(int depth);
	
	/**
	 * This method let the developper to know what is the depth of the view.
	 * @return the defined depth of the XPath view.
	 */
	int getDepth();

	/**
	 * If the absolute location path is requesting elements to descent to a leaf,
	 * this method writes all start tag for the elements.<br/>
	 * There are 2 conditions:
	 * <lu><li>The XPath expression is an absolute location path
	 * <li>All steps in the location path are subsequent children (rather than descendant)
	 * </lu>
	 * For example: 
	 * <lu><li>/a --> <tt>&lt;a&gt;</tt>
	 * <li>/a/b --> <tt>&lt;a&gt;&lt;b&gt;</tt>
	 * <li>/a/b/c[@id="1E3"] --> <tt>&lt;a&gt;&lt;b&gt;&lt;c id="1E3"&gt;</tt>
	 * </lu>
	 * @param handler the handler where the events will be sent
	 * @exception SAXException when there is an expression not yet supported
	 */
	void startElementFromXPath(ContentHandler handler) 
	throws SAXException;

	/**
	 * Idem method <code>startElementFromXPath</code> but for end tags.
	 * @param handler the handler where the events will be sent
	 * @exception SAXException when there is an expression not yet supported
	 */
	void endElementFromXPath(ContentHandler handler) 
	throws SAXException;

	/**
	 * Returns the parsed expression as a new DOM Document. Any failure while building it is thrown
	 * to the caller.
	 */
	Document toDocument() 
	throws Exception;
	

}

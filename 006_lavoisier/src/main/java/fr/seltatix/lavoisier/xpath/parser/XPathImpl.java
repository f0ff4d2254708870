package fr.seltatix.lavoisier.xpath.parser;

import com.sun.org.apache.xml.internal.utils.DOMBuilder;

import fr.seltatix.lavoisier.xpath.XPath;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Tree node of a parsed XPath expression, as built by {@link XPathParser}.
 */
public class XPathImpl
implements XPath 
{
	/**
	 * After class initialisation, either s_stylesheet is set or s_cause holds the reason it is
	 * not. toString checks s_cause before using s_stylesheet.
	 */
	private static Templates s_stylesheet;
	private static Exception s_cause;
	static {
		String resource = "/xpath-serializer.xsl";
		InputStream stream = XPathImpl.class.getResourceAsStream(resource);
		if (stream != null) {
			try {
				s_stylesheet = TransformerFactory.newInstance().newTemplates(new StreamSource(stream));
			}
			catch (TransformerConfigurationException e) {
				s_cause = e;
			}
			finally {
				try {
					stream.close();
				}
				catch (IOException e) {
					// nothing more to release
				}
			}
		}
		else {
			s_cause = new FileNotFoundException("Resource not found: "+resource);
		}
	}
	
	XPathEvent m_type;
	Map<String,String> m_attributes;
	List<XPathImpl> m_children;

	/**
	 * The new node is appended to the parent's children here, so sibling order is the order of
	 * construction. The parent's m_children must already exist.
	 */
	public XPathImpl(XPathImpl parent, XPathEvent type) 
	{
		if (parent != null) {
			parent.m_children.add(this);
		}
		m_type = type;
		m_attributes = new HashMap<String, String>();
		m_children = new ArrayList<XPathImpl>();
	}
	
	/**
	 * Rebuilds the children bottom-up. Each node returns the list of nodes that replace it in its
	 * parent. This version returns only itself, so the tree keeps its shape unless an override
	 * returns something else.
	 */
	protected List<XPathImpl> simplify()
	{
		List<XPathImpl> newChildren = new ArrayList<XPathImpl>();
		for (XPathImpl c: m_children) {
			newChildren.addAll( c.simplify() );
		}
		m_children = newChildren;
	
		// this node is kept as is
		List<XPathImpl> thisNode = new ArrayList<XPathImpl>();
		thisNode.add(this);
		return thisNode;
	}
	
	@Override
	public String toString()
	{
		// If the stylesheet could not be loaded, the load error message is returned instead of the
		// expression.
		if (s_cause != null) {
			return s_cause.getMessage();
		}
		try {
			StringWriter writer = new StringWriter();
			Document dom = this.toDocument();
			s_stylesheet.newTransformer()
			.transform(new DOMSource(dom), new StreamResult(writer));
			return writer.toString();
		} 
		catch (Exception e) {
			return e.getMessage();
		}
	}
	
	@Override
	public Document toDocument()
	throws ParserConfigurationException, SAXException
	{
		Document doc = DocumentBuilderFactory.newInstance()
			.newDocumentBuilder().newDocument();
		// The builder turns the SAX events below into nodes appended to doc.
		DOMBuilder builder = new DOMBuilder(doc);
		this.writeToContentHandler(builder);
		return doc;
	}

	public final void writeToContentHandler(ContentHandler out)
	throws SAXException
	{
		// Document events are sent only once, around the root. The recursion goes through
		// _writeToContentHandler so nested nodes send only element events.
		out.startDocument();
		_writeToContentHandler(out);
		out.endDocument();
	}
	
	private void _writeToContentHandler(ContentHandler out)
	throws SAXException
	{
		AttributesImpl attributes = new AttributesImpl();
		// m_attributes is a HashMap, so attribute order in the output is unspecified.
		for (String key: m_attributes.keySet()) {
			String value = m_attributes.get(key);
			attributes.addAttribute(null, key, key, "CDATA", value);
		}
		// The element name is the enum constant name, e.g. AbsoluteLocationPath or NameStep.
		out.startElement(null, m_type.name(), m_type.name(), attributes);
		for (XPathImpl c: m_children) {
			c._writeToContentHandler(out);
		}
		out.endElement(null, m_type.name(), m_type.name());
	}

	/**
	 * The first function is used to know if the XPath is an element or an attribute.
	 * @return true if the last step of the absolute location path has an axis other than 'attribute', otherwise false
	 */
	@Override
	public boolean isElement()
	{
		// Requires an absolute location path with at least one step, found depth-first. A last
		// step with no 'axis' attribute counts as not an element.
		XPathImpl path = this.getXPathImpl( XPathEvent.AbsoluteLocationPath );
		XPathImpl lastNode = path.m_children.get( path.m_children.size() - 1 );
		String axis = lastNode.m_attributes.get("axis");
		return axis !=null && !axis.equals("attribute");
	}
	
	/**
	 * This method create a new XPath object based on the current, but limited to the specified depth.
	 * What is yet another way to create a view, but based on already existing XPath expressions.
	 * @see fr.seltatix.lavoisier.xpath.XPath#clone(int)
	 * @param depth
	 * @return a new XPath object limiting the view to this depth
	 */
	@Override
	public XPathImpl clone(int depth)
	{
		return clone(null, depth);
	}
	/**
	 * The first argument is the parent in the new tree, and the copy is attached to it. The same
	 * depth is passed down, so every absolute location path in the subtree is truncated. Relative
	 * location paths are copied whole.
	 */
	private XPathImpl clone(XPathImpl parentOrig, int depth)
	{
		XPathImpl parentClone = new XPathImpl(parentOrig, m_type);
		parentClone.m_attributes.putAll(m_attributes); 
		for (XPathImpl childOrig: m_children) {
			childOrig.clone(parentClone, depth);
		}
		if (m_type.equals(XPathEvent.AbsoluteLocationPath)) {
			// Removes index depth repeatedly, size - depth times. For example, 4 steps with depth
			// 2 removes two and keeps the first two. A depth at or above the size removes nothing.
			// depth must not be negative.
			for (int i=depth;i<m_children.size();i++) {
				parentClone.m_children.remove(depth);
			}
		}
		return parentClone;
	}
	
	/**
	 * This method let the developper to know what is the depth of the view.
	 * @return the defined depth of the XPath view.
	 */
	@Override
	public int getDepth()
	{
		// Uses the first absolute path found, otherwise the first relative one. For example,
		// /a/b/c gives 3. The expression must contain one of the two.
		XPathImpl path = this.getXPathImpl(XPathEvent.AbsoluteLocationPath);
		if (path == null) {
			path = this.getXPathImpl(XPathEvent.RelativeLocationPath);
		}
		return path.m_children.size();
	}
	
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
	@Override
	public void startElementFromXPath(ContentHandler handler)
	throws SAXException
	{
		// Requires an absolute location path. Every step must use the child axis, or a
		// SAXException is thrown partway, after some start tags may already be sent.
		XPathImpl absolutePath = this.getXPathImpl( XPathEvent.AbsoluteLocationPath );
		for (XPathImpl node : absolutePath.m_children) {
			node.startElement(handler);
		}
	}
	/**
	 * Idem method <code>startElementFromXPath</code> but for end tags.
	 * @param handler the handler where the events will be sent
	 * @exception SAXException when there is an expression not yet supported
	 */
	@Override
	public void endElementFromXPath(ContentHandler handler)
	throws SAXException
	{
		XPathImpl absolutePath = this.getXPathImpl( XPathEvent.AbsoluteLocationPath );
		// End tags are sent in reverse step order so they close in nesting order: /a/b gives
		// </b></a>.
		for (int i=absolutePath.m_children.size()-1;i>=0;i--) {
			XPathImpl node = absolutePath.m_children.get(i);
			node.endElement(handler);
		}
	}

	private void startElement(ContentHandler handler)
	throws SAXException 
	{
		// A step with no axis at all is rejected too.
		if (! "child".equals( this.m_attributes.get("axis") ) ) {
			throw new SAXException("This adaptor only supports axis 'child' in absolute location path");
		}
		// Stays null when there is no predicate, and is passed to the handler as null.
		AttributesImpl attributes = null;
		// Only the first predicate found depth-first is used. Any further predicate is ignored.
		XPathImpl predicateNode = this.getXPathImpl( XPathEvent.Predicate );
		if (predicateNode != null) 
		{
			// The predicate must contain a name step. For [@id="1E3"] this yields axis 'attribute'
			// and localName 'id'.
			XPathImpl attrNode = predicateNode.getXPathImpl( XPathEvent.NameStep );
			if (attrNode == null || ! "attribute".equals( attrNode.m_attributes.get("axis") ) ){
				throw new SAXException("This adaptor only supports axis 'attribute' in predicate");
			}
			String localName = attrNode.m_attributes.get("localName");
			XPathImpl exprNode = predicateNode.getXPathImpl( XPathEvent.EqualityExpr );
			if (exprNode == null) {
				throw new SAXException("This adaptor only supports equality expression in predicate");
			}
			XPathImpl valueNode = exprNode.getXPathImpl( XPathEvent.Literal );
			if (valueNode == null) {
				throw new SAXException("This adaptor requires value in equality expression");
			}
			// The parser stores literal text under 's' and skips empty strings, so an empty
			// literal gives a null value here.
			String value = valueNode.m_attributes.get("s");
			attributes = new AttributesImpl();
			attributes.addAttribute(null, localName, localName, "CDATA", value);
		}
		String localName = this.m_attributes.get("localName");
		handler.startElement(null, localName, localName, attributes);
	}

	private void endElement(ContentHandler handler)
	throws SAXException
	{
		// Same check as startElement, so end tags fail exactly where start tags did.
		if (! "child".equals( this.m_attributes.get("axis") ) ) {
			throw new SAXException("This adaptor only supports child::* axis in XPath");
		}
		String localName = this.m_attributes.get("localName");
		handler.endElement(null, localName, localName);
	}
	
	/**
	 * Depth-first, pre-order search that includes this node. Returns the first match, or null if
	 * none.
	 */
	private XPathImpl getXPathImpl(XPathEvent filter)
	{
		if (m_type.equals(filter)) {
			return this;
		}
		for (XPathImpl c: m_children) {
			XPathImpl candidate = c.getXPathImpl(filter);
			if (candidate != null) {
				return candidate;
			}
		}
		return null;
	}
}

/*
 * Drives a Rules cursor from SAX-style events and lets the selected rule write its output to
 * m_out. Default-namespace declarations are not forwarded. Their URI is kept in a stack of frames
 * and handed to the rule when an element starts and ends, while prefixed mappings go straight to
 * the output. startElement returns true when the element's rule is deferred as a future. The
 * caller then records the subtree and passes it back through replay, which emits it again with the
 * playback flag set.
 */
package fr.seltatix.lavoisier.template.context;

import fr.seltatix.lavoisier.template.plan.create._CreateParent;
import fr.seltatix.lavoisier.template.plan.input._C;
import fr.seltatix.lavoisier.template.plan.input._E;
import fr.seltatix.lavoisier.template.plan.input._T;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.List;
import java.util.Stack;

import org.dom4j.Attribute;
import org.dom4j.Comment;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.Text;
import org.dom4j.XPath;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class RulesHandler {

	private Rules m_rules;
	private ContentAndLexicalHandlers m_out;
	private Stack<DefaultNamespace> m_defaultNamespace;
	
	public RulesHandler(_E plan) {
		m_rules = new Rules(plan);
		m_out = null;
		
		// The stack starts with one frame for document level. A mapping declared just before an
		// element goes into the top frame, which that element's startElement reads; startElement
		// then pushes a fresh frame, and endElement pops one.
		m_defaultNamespace = new Stack();
		m_defaultNamespace.push(new DefaultNamespace());
	}

	public void setOutput(ContentAndLexicalHandlers out) {
		m_out = out;
	}
	
	public void startPrefixMapping(String prefix, String uri)
		throws SAXException
	{
		// handle default namespace...
		
    	if ("".equals(prefix)) { 
    		// An empty prefix declares the default namespace, which is stored in the top frame
    		// instead of being forwarded.
    		m_defaultNamespace.peek().setURI(uri);
        } else {
        	m_out.startPrefixMapping(prefix, uri);
        }
	}
	
	public void endPrefixMapping(String prefix)
		throws SAXException
	{
		// handle default namespace...
		
		if ("".equals(prefix)) {
    		m_defaultNamespace.peek().setURI(null);
        } else {
        	m_out.endPrefixMapping(prefix);
        }
	}
	
	public boolean startElement(Element input, String ns, String localName,
		String qName, Attributes attributes, boolean playback
	) throws SAXException {
		// The rule is null when Rules met a future outside playback. The element is then not
		// emitted, and true is returned so that the caller starts recording.
		_E rule = m_rules.startElement(input, playback);
		if (rule != null) {
			String defaultNamespace = m_defaultNamespace.peek().getURI();
			rule.startElement(m_out, input, ns, localName, qName, attributes, defaultNamespace, m_rules);
		}
		m_defaultNamespace.push(new DefaultNamespace());
		return (rule == null);
	}

	public void endElement(Element input, String ns, String localName, String qName)
		throws SAXException
	{
		String defaultNamespace = m_defaultNamespace.pop().getURI();
		_E rule = m_rules.endElement(input);
		rule.endElement(m_out, input, ns, localName, qName, defaultNamespace);
	}

	public void endDocument() throws SAXException {
		// At document end, a tag still opened on the current rule is closed through endGroup so
		// that its end reaches the output.
		_CreateParent openedTag = m_rules.getE().openedTag;
		if (openedTag != null) {
			openedTag.endGroup(m_out);
		}
	}

	public boolean CDATA() {
		return m_rules.CDATA();
	}
	
	public void characters(Text input, char[] ch, int start, int length)
		throws SAXException
	{
		_T rule = m_rules.characters(input);
		rule.characters(m_out, input, ch, start, length);
	}
	
	public void comment(Comment input, char[] ch, int start, int length)
		throws SAXException
	{
		_C rule = m_rules.comment(input);
		rule.comment(m_out, input, ch, start, length);
	}
	
	/**
	 * Replays a recorded element and, recursively, its child elements,
	 * texts and comments.
	 */
	public void replay(Element input, boolean isRoot) throws SAXException {
		
		// Search attributes:
		AttributesImpl attributes = new AttributesImpl();
		// Attributes are rebuilt from the recorded dom4j element, each typed CDATA.
		for (Attribute a : input.attributes()) {
			attributes.addAttribute(
				a.getNamespaceURI(),
				a.getName(),
				a.getQualifiedName(),
				"CDATA",
				a.getValue());
		}

		// Search namespace declaration (if element is the root element of the subtree, then don't)...
		boolean hasDeclaredNamespace = !input.getNamespaceURI().equals("")
			&& (input.getParent() == null
				|| !input.getNamespace().equals(input.getParent().getNamespace()));
		// A mapping is emitted again only for an element whose non-empty namespace differs from
		// its parent's. The replay root is skipped because its own mapping events already passed
		// through when it was first read.
		if (hasDeclaredNamespace && !isRoot) {
			startPrefixMapping(input.getNamespacePrefix(), input.getNamespaceURI());
		}
		
		// Replay current element:
		startElement(input,
				input.getNamespaceURI(),
				input.getName(),
				input.getQualifiedName(),
				attributes,
				true);
		
		// replay children:
		XPath xpath = DocumentFactory.getInstance().createXPath("* | text() | comment()");
		// Only child elements, texts and comments are selected, so other node types in the
		// recorded subtree are not replayed.
		List<Node> children = xpath.selectNodes(input);
		for (Node n : children) {
			switch(n.getNodeType()) {
			case Node.ELEMENT_NODE:
				// Nested elements pass isRoot as false, so their namespace mappings are emitted
				// again around them.
				replay((Element) n, false);
				break;
			case Node.TEXT_NODE:
				replay((Text) n);
				break;
			case Node.COMMENT_NODE:
				replay((Comment) n);
				break;
			}
		}

		// End element replay:
		endElement(input, input.getNamespaceURI(), input.getName(), input.getQualifiedName());

		// Remove namespace declaration:
		if (hasDeclaredNamespace && !isRoot) {
			endPrefixMapping(input.getNamespacePrefix());
		}
	}
	
	public void replay(Text input) throws SAXException {
		String text = input.getText();
		// Whitespace-only texts are skipped during replay, so indentation inside a recorded
		// subtree never reaches the text rules.
		if (text.trim().length() > 0) {
			characters(input, text.toCharArray(), 0, text.length());
		}
	}
	
	public void replay(Comment input) throws SAXException {
		String comment = input.getText();
		// Comments are replayed whatever their content, including empty ones.
		comment(input, comment.toCharArray(), 0, comment.length());
	}
	
	public _E getRule() {
		return m_rules.getE();
	}
}

package fr.seltatix.lavoisier.template;

import fr.seltatix.lavoisier.template.context.Input;
import fr.seltatix.lavoisier.template.context.RulesHandler;
import fr.seltatix.lavoisier.template.plan.input._E;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * Construct an XMLTemplate from a plan descriptor. The on-the-fly
 * transformation is done by receiving the SAX events of registered
 * XMLReaders.
 *
 * The template enhances the input SAX2 stream with a set of transformation
 * rules, specified in a separate (template) XML file.
 */
public class XMLTemplate
	implements ContentAndLexicalHandlers
{
	private Input m_input = new Input();
	private RulesHandler m_handler;
	private XMLTemplate m_lastTemplate;
	private ContentAndLexicalHandlers m_out;
	private _E m_plan;

	/**
	 * Constructs a new XMLTemplate
	 *
	 * @param plan
	 *            the plan descriptor as parsed by JAXB
	 */
	protected XMLTemplate(_E plan) {

		// When the plan has a count, this template becomes the head of a chain. Its own handler
		// runs an empty rule set, and count copies of the child list are linked behind it. For
		// example, count 2 with children A and B gives head → A → B → A → B.
		if (plan.count != null) {
			// Generates a chain of templates from the descriptor
			m_handler = new RulesHandler(new _E());
			m_plan = plan;
			m_lastTemplate = this;
			int count = plan.count.numberValueOf(null).intValue();
			for (int i=0; i<count; i++) {
				for (_E tpl : plan.e) {
					// Each new link becomes the output of the previous one, so events flow through
					// the children in list order.
					XMLTemplate nextTemplate = new XMLTemplate(tpl.clone(null));
					m_lastTemplate.m_handler.setOutput(nextTemplate);
					m_lastTemplate = nextTemplate;
				}
			}
		} else {
			// Normal case...
			m_handler = new RulesHandler(plan);
			m_lastTemplate = null;
		}
		
		// m_out stays null until setOutput is called. startDocument, setDocumentLocator, CDATA and
		// other events dereference it, so setOutput must come before parsing.
		m_out = null;
	}

	/**
	 * Link this XMLTemplate as a SAX listener to supplied XMLReader
	 */
	public void addToXMLReader(XMLReader reader)
		throws SAXNotSupportedException, SAXNotRecognizedException
	{
		reader.setContentHandler(this);
		// Comments, CDATA, DTD and entity events arrive only through the SAX lexical-handler
		// property. A reader that does not support it throws here.
		reader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
	}

	/**
	 * Set XMLTemplate (transformed resulting) output
	 */
	public void setOutput(ContentAndLexicalHandlers out) {
		// In a chain only the last template writes to out. The head still keeps out for the
		// document-level events it forwards directly.
		if (m_lastTemplate != null && m_lastTemplate != this) {
			m_lastTemplate.setOutput(out);
		} else {
			m_handler.setOutput(out);
		}
		m_out = out;
	}
	
	/**
	 * Receive notification of the beginning of an element.
	 */
	@Override
	public void startElement(String ns, String localName, String qName,
		Attributes attributes) throws SAXException
	{
		// dom4j nodes are built only when the current rule needs them or a subtree is being
		// recorded. Otherwise the handler receives null as input.
		boolean bypassDOM4J = !m_handler.getRule().needsDOM4J()
			&& !m_input.isRecordingSubtree();
		Element input = bypassDOM4J ? null
			: m_input.startElement(ns, localName, qName, attributes);
		// While recording, events only extend the dom4j subtree. The handler sees them later
		// through replay.
		if (!m_input.isRecordingSubtree()) {
			boolean record = m_handler.startElement(input, ns, localName,
				qName, attributes, false);
			// A true result means the element matched a future not yet confirmed. Recording then
			// starts at this element.
			if (record) m_input.startRecordingSubtree();
		}
	}

	/**
	 * Receive notification of the end of an element
	 */
	@Override
	public void endElement(String ns, String localName, String qName)
		throws SAXException
	{
		// Read before m_input.endElement, because closing the recorded root clears the recording.
		// If it was set and is now clear, the whole subtree has just closed and is replayed as a
		// root.
		boolean record = m_input.isRecordingSubtree();
		// The bypass decision uses the parent of the current rule. A missing rule or parent always
		// takes the dom4j path.
		_E parentRule = (m_handler.getRule() != null)
			? m_handler.getRule().parent : null;
		boolean bypassDOM4J = parentRule != null && !parentRule.needsDOM4J()
			&& !m_input.isRecordingSubtree();
		Element input = bypassDOM4J ? null
			: m_input.endElement(ns, localName, qName);
		if (!m_input.isRecordingSubtree()) {
			if (record) {
				m_handler.replay(input,true);
			} else {
				m_handler.endElement(input, ns, localName, qName);
			}
		}
		// Remove detached child from parent element.
		m_input.detach(input);
	}

	/**
	 * Receive notification of character data inside an element.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
		throws SAXException
	{
		boolean bypassDOM4J = !m_handler.getRule().needsDOM4J()
			&& !m_input.isRecordingSubtree();
		Text input = bypassDOM4J ? null : m_input.characters(ch, start, length);
		if (!m_input.isRecordingSubtree()) {
			m_handler.characters(input, ch, start, length);
		}
	}

	/**
	 * Receive notification of comments.
	 */
	@Override
	public void comment(char[] ch, int start, int length)
		throws SAXException
	{
		boolean bypassDOM4J = !m_handler.getRule().needsDOM4J()
			&& !m_input.isRecordingSubtree();
		Comment input = bypassDOM4J ? null
			: m_input.comment(ch, start, length);
		if (!m_input.isRecordingSubtree()) {
			m_handler.comment(input, ch, start, length);
		}

	}

	/**
	 * Receive notification that CDATA is encountered (and the parser
	 * automatically coalesces this into one event).
	 */
	@Override
	public void startCDATA() throws SAXException {
		// Only the CDATA markers pass here, and only when the current rule is not ignored. The
		// enclosed text arrives through characters.
		if (!m_input.isRecordingSubtree() && m_handler.CDATA()) {
			m_out.startCDATA();
		}

	}

	/**
	 * Receive notification that the end of a CDATA section is reached.
	 */
	@Override
	public void endCDATA() throws SAXException {
		if (!m_input.isRecordingSubtree() && m_handler.CDATA()) {
			m_out.endCDATA();
		}
	}

	/**
	 * Begin the scope of a prefix-URI Namespace mapping.
	 */
	@Override
	public void startPrefixMapping(String prefix, String uri)
		throws SAXException
	{
		if (!m_input.isRecordingSubtree()) {
			m_handler.startPrefixMapping(prefix, uri);
		}
	}

	/**
	 * End the scope of a prefix-URI Namespace mapping.
	 */
	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		if (!m_input.isRecordingSubtree()) {
			m_handler.endPrefixMapping(prefix);
		}
	}

	/**
	 * Receive an object for locating the origin of SAX document events.
	 */
	@Override
	public void setDocumentLocator(Locator locator) {
		// Document-level events go straight to the output and never pass through the rules.
		m_out.setDocumentLocator(locator);
	}

	/**
	 * Receive notification of the beginning of a document.
	 */
	@Override
	public void startDocument() throws SAXException {
		m_out.startDocument();
	}

	/**
	 * Receive notification of the end of a document.
	 */
	@Override
	public void endDocument() throws SAXException {
		// The handler finishes first, so a group still open is closed before the document end is
		// written.
		m_handler.endDocument();
		m_out.endDocument();
	}

	/**
	 * Receive notification of ignorable whitespace in element content.
	 */
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
		throws SAXException
	{
		if (!m_input.isRecordingSubtree()) {
			m_out.ignorableWhitespace(ch, start, length);
		}
	}

	/**
	 * Processing instructions are dropped.
	 */
	@Override
	public void processingInstruction(String target, String data)
		throws SAXException
	{
	}

	/**
	 * Receive notification of a skipped entity.
	 */
	@Override
	public void skippedEntity(String name) throws SAXException {
		if (!m_input.isRecordingSubtree()) m_out.skippedEntity(name);
	}

	/**
	 * SAX v2 - The beginning of the DTD.
	 */
	@Override
	public void startDTD(String name, String publicId, String systemId)
		throws SAXException
	{
		if (!m_input.isRecordingSubtree()) {
			m_out.startDTD(name, publicId, systemId);
		}
	}

	/**
	 * SAX v2 - The end of the DTD.
	 */
	@Override
	public void endDTD() throws SAXException {
		if (!m_input.isRecordingSubtree()) m_out.endDTD();
	}

	/**
	 * SAX v2 - The start of an entity such as &gt;.
	 */
	@Override
	public void startEntity(String name) throws SAXException {
		if (!m_input.isRecordingSubtree()) m_out.startEntity(name);
	}

	/**
	 * SAX v2 - The end of an entity.
	 */
	@Override
	public void endEntity(String name) throws SAXException {
		if (!m_input.isRecordingSubtree()) m_out.endEntity(name);
	} 

	/**
	 * A chain head returns the plan given to the constructor. Otherwise Rules wraps the plan in a
	 * synthetic root, so before any element is read, the first child is that plan.
	 */
	public _E getPlan() {
		return (m_plan != null) ? m_plan : m_handler.getRule().e.get(0);
	}
}

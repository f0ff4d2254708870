/*
 * Mirrors incoming SAX events as a dom4j tree so that rules can inspect the current element, text
 * or comment. m_element is the open element. A text or comment is removed once the next event
 * arrives, and a closed element is removed from its parent by detach, so the tree normally holds
 * little more than the path from the root to the current node. After startRecordingSubtree,
 * nothing is removed until the recorded element closes, which leaves a complete subtree that can
 * be replayed.
 */
package fr.seltatix.lavoisier.template.context;

import fr.seltatix.lavoisier.template.helpers.QNameFactory;

import org.dom4j.Comment;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;

public class Input {

	private Element m_element;
	private Text m_text;
	private Comment m_comment;
	
	private Element m_subtree;
	
	public Input() {
		m_element = null;
		m_text = null;
		m_comment = null;
		m_subtree = null;
	}
	
	public boolean isRecordingSubtree() {
		return m_subtree != null;
	}
	
	/**
	 * Marks the currently open element as the subtree root, so it must be called right after
	 * startElement for that element.
	 */
	public void startRecordingSubtree() {
		m_subtree = m_element;
	}
	
	public Element startElement(String ns, String localName, String qName, Attributes attributes) {
		endCharacters();
		endComment();
		// With no open element, a fresh document is created, so every element that arrives when
		// nothing is open starts its own document.
		if (m_element == null) {
			// root document
			Document doc = DocumentFactory.getInstance().createDocument();
			if (ns == null) {
				m_element = doc.addElement(localName);
			} else {
				m_element = doc.addElement(QNameFactory.create(ns, localName, qName));
			}
		} else {
			if (ns == null) {
				m_element = m_element.addElement(localName);
			} else {
				m_element = m_element.addElement(QNameFactory.create(ns, localName, qName));
			}
		}
		// Attributes without a namespace URI are added by local name only; a null attributes
		// object adds none.
		for (int i=0; attributes != null && i<attributes.getLength(); i++) {
			if (attributes.getURI(i) == null || attributes.getURI(i).length() == 0) {
				m_element.addAttribute(attributes.getLocalName(i), attributes.getValue(i));
			} else {
				m_element.addAttribute(QNameFactory.create(
					attributes.getURI(i), attributes.getLocalName(i), attributes.getQName(i)),
					attributes.getValue(i));
			}
		}
		return m_element;
	}
	
	public Element endElement(String ns, String localName, String qName) {
		endCharacters();
		endComment();
		Element current = m_element;
		if (m_element != null) {
			// Stop recording when leaving the root of the recorded subtree:
			if (m_subtree != null && m_subtree.equals(m_element)) {
				m_subtree = null;
			}
			m_element = m_element.getParent();
		}
		return current;
	}
	
	/**
	 * Called after endElement, when m_element is already the parent of the closed child. While
	 * recording, the child stays attached so the subtree remains complete.
	 */
	public void detach(Element current) {
		// detach child from parent element:
		if (!isRecordingSubtree() && m_element != null) {
			m_element.remove(current);
		}
	}
	
	/**
	 * Requires an open element, since the text node is appended to m_element.
	 */
	public Text characters(char[] ch, int start, int length) {
		endComment();
		DocumentFactory factory = DocumentFactory.getInstance();
		Text text = factory.createText(new String(ch,start,length));
		m_element.add(text);

		m_text = text;
		return m_text;
	}
	
	/**
	 * A pending text node is dropped from the tree when the next element or comment event arrives,
	 * unless a subtree is being recorded.
	 */
	private void endCharacters() {
		if (m_text != null) {
			if (!isRecordingSubtree()) {
				m_element.remove(m_text);
			}
			m_text = null;
		}
	}

	public Comment comment(char[] ch, int start, int length) {
		// ignore comments at level 1 (i.e. rules relative to document node)
		if (m_element == null) return null;
		
		// A comment closes any pending text, just as characters closes any pending comment.
		endCharacters();

		DocumentFactory factory = DocumentFactory.getInstance();
		Comment comment = factory.createComment(new String(ch,start,length));
		m_element.add(comment);
		
		m_comment = comment;
		return m_comment;
	}
	
	private void endComment() {
		if (m_comment != null) {
			if (!isRecordingSubtree()) {
				m_element.remove(m_comment);
			}
			m_comment = null;
		}
	}
}

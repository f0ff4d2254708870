/*
 * Tracks which plan rule (_E) applies at the current point of the input and picks the matching
 * attribute, text and comment rules under it. The constructor wraps the plan in a synthetic root
 * _E, so the first startElement matches against the plan itself. startElement descends into the
 * chosen rule and endElement climbs back through parent links, so calls must nest as in the SAX
 * stream. When no listed rule matches, the lookup falls back to default rules obtained from the
 * current _E.
 */
package fr.seltatix.lavoisier.template.context;

import fr.seltatix.lavoisier.template.plan.input._A;
import fr.seltatix.lavoisier.template.plan.input._C;
import fr.seltatix.lavoisier.template.plan.input._E;
import fr.seltatix.lavoisier.template.plan.input._EDefault;
import fr.seltatix.lavoisier.template.plan.input._T;

import java.util.ArrayList;
import java.util.Arrays;

import org.dom4j.Attribute;
import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;

public class Rules {
	
	private _E m_element; // current element
	private _T m_text;
	private _C m_comment;
	
	public Rules(_E plan) {
		m_element = new _E();
		m_element.e = Arrays.asList(plan);
		plan.attachParents(m_element);
		
		m_text = null;
		m_comment = null;
	}
	
	public boolean isDefaultRule() {
		return m_element instanceof _EDefault;
	}
	
	public _A getAttribute(Attribute input) {
		if (m_element.a == null) m_element.a = new ArrayList();
		for (_A candidate : m_element.a) {
			if (candidate.matches(input)) return candidate;
		}
		return m_element.addDefaultA();
	}
	
	public _E startElement(Element input, boolean playback) {
		endCharacters();
		endComment();
		_E current = getElement(input, playback);
		if (current != null) { // not a future
			m_element = current;
		}
		return current;
	}
	
	/**
	 * Returns the first candidate that matches and passes its future check. A future candidate met
	 * outside playback stops the search with null, which tells the caller to record the subtree
	 * for replay. With no match, a matching recursion point is cloned under the current rule;
	 * otherwise a default rule is built, based on the recursion point when there is one.
	 */
	private _E getElement(Element input, boolean playback) {
		if (m_element.e == null) m_element.e = new ArrayList();
		for (_E candidate : m_element.e) {
			if (candidate.matches(input)) {
				// A future candidate is only taken in replay mode,
				// and only if the future is confirmed...
				if (!playback && candidate.future) {
					return null;
				} else {
					if (candidate.matchesOnFuture(input)) {
						return candidate;
					}
				}
			}
		}
		// No candidate rule found!
		if (m_element.recursionPoint != null) {
			_E point = m_element.recursionPoint;
			if (point.matches(input)) {
				return point.clone(m_element);
			} else {
				return m_element.addDefaultE(point);
			}
		} else {
			return m_element.addDefaultE(null);
		}
	}
	
	public _E endElement(Element input) {
		endCharacters();
		endComment();
		_E current = m_element;
		// No null check on parent: each call must pair with an earlier startElement that descended
		// into a rule.
		m_element = m_element.parent;
		return current;
	}
	
	/**
	 * CDATA markers are passed on only while the current rule is not ignored.
	 */
	public boolean CDATA() {
		return !m_element.ignore;
	}

	public _T characters(Text input) {
		endComment();
		m_text = getText(input);
		return m_text;
	}
	
	public void endCharacters() {
		if (m_text != null) {
			m_text = null;
		}
	}
	
	/**
	 * Same first-match-then-default lookup as getAttribute and getComment, applied to the current
	 * rule's text rules.
	 */
	private _T getText(Text input) {
		if (m_element.t == null) m_element.t = new ArrayList();
		for (_T candidate : m_element.t) {
			if (candidate.matches(input)) return candidate;
		}
		return m_element.addDefaultT();
	}

	public _C comment(Comment input) {
		endCharacters();
		m_comment = getComment(input);
		return m_comment;
	}
	
	public void endComment() {
		if (m_comment != null) {
			m_comment = null;
		}
	}
	
	private _C getComment(Comment input) {
		if (m_element.c == null) m_element.c = new ArrayList();
		for (_C candidate : m_element.c) {
			if (candidate.matches(input)) return candidate;
		}
		return m_element.addDefaultC();
	}

	public _E getE() {
		return m_element;
	}
}

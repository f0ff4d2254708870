/*
 * Accepts a view-template only when its stylesheet attribute equals none of those on its preceding
 * view-template siblings, so each stylesheet is kept once, at its first occurrence.
 */
package fr.seltatix.lavoisier.generated.xsl;

import com.sun.org.apache.xalan.internal.xsltc.DOM;
import com.sun.org.apache.xalan.internal.xsltc.dom.CurrentNodeListFilter;
import com.sun.org.apache.xalan.internal.xsltc.dom.StepIterator;
import com.sun.org.apache.xalan.internal.xsltc.runtime.AbstractTranslet;
import com.sun.org.apache.xalan.internal.xsltc.runtime.BasisLibrary;
import com.sun.org.apache.xml.internal.dtm.DTMAxisIterator;

public class __generate_stylesheet$0 implements CurrentNodeListFilter {
	public final boolean test(
			int node, 
			int position, 
			int last, 
			int current, 
			AbstractTranslet translet,
			DTMAxisIterator iterator) {
		DOM document = (DOM)((__generate_stylesheet)translet)._dom;
		
		// For stylesheets a, b, a only the first two pass; a node without the attribute matches
		// nothing and passes.
		return !BasisLibrary.compare(
								document.getTypedAxisIterator(2, 15)  // attribute::stylesheet
									.setStartNode(node),
								new StepIterator(document.getTypedAxisIterator(12, 16)  // preceding-sibling::view-template
									, document.getTypedAxisIterator(2, 15)  // attribute::stylesheet
									).setStartNode(node), 0,
								document);
	}
}

/*
 * Accepts a node unless its local name is "name" or "post-processors"; __for uses it on a view's
 * attributes, so a generated view copies all the others and sets those two itself.
 */
package fr.seltatix.lavoisier.generated.xsl;

import com.sun.org.apache.xalan.internal.xsltc.DOM;
import com.sun.org.apache.xalan.internal.xsltc.dom.CurrentNodeListFilter;
import com.sun.org.apache.xalan.internal.xsltc.runtime.AbstractTranslet;
import com.sun.org.apache.xalan.internal.xsltc.runtime.BasisLibrary;
import com.sun.org.apache.xml.internal.dtm.DTMAxisIterator;

public class __for$0 implements CurrentNodeListFilter {
	public final boolean test(
			int node, 
			int position, 
			int last, 
			int current, 
			AbstractTranslet translet,
			DTMAxisIterator iterator) {
		// Needs a __for translet whose transform has already set _dom.
		DOM document = (DOM)((__for)translet)._dom;
		
		return !(BasisLibrary.getLocalName(document.getNodeName(node)).equals("name") || BasisLibrary.getLocalName(document.getNodeName(node)).equals("post-processors"));
	}
}

/*
 * Read-only view of a parsed XPath: depth, element test, truncated copy and DOM form.
 */
package fr.seltatix.lavoisier.xpath;

import org.w3c.dom.Document;

public interface XPath
{
	public int getDepth();
	
	public boolean isElement();
	
	public XPath clone(int maxDepth) ;

	public Document toDocument() throws Exception ;

}

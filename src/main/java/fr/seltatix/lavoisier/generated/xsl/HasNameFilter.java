/*
 * Accepts a node only when the attribute axis finds a name attribute (expanded type 15, index zero
 * or more). The DOM comes from the translet's _dom.
 */
package fr.seltatix.lavoisier.generated.xsl;

import com.sun.org.apache.xalan.internal.xsltc.dom.CurrentNodeListFilter;
import com.sun.org.apache.xalan.internal.xsltc.runtime.AbstractTranslet;
import com.sun.org.apache.xml.internal.dtm.DTMAxisIterator;

public class HasNameFilter
  implements CurrentNodeListFilter
{

  public final boolean test(int node, int position, int last, int current, AbstractTranslet translet, DTMAxisIterator iterator)
  {
    return ((__defaults) translet)._dom.getTypedAxisIterator(2, 15).setStartNode(node).next() >= 0;
  }

}

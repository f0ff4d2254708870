/*
 * Accepts a node only when it has no authorized child element, that is, when the child-axis
 * iterator for type 16 returns no index. The DOM comes from the translet's _dom.
 */
package fr.seltatix.lavoisier.generated.xsl;

import com.sun.org.apache.xalan.internal.xsltc.dom.CurrentNodeListFilter;
import com.sun.org.apache.xalan.internal.xsltc.runtime.AbstractTranslet;
import com.sun.org.apache.xml.internal.dtm.DTMAxisIterator;

public class WithoutValueFilter
  implements CurrentNodeListFilter
{

  public final boolean test(int node, int position, int last, int current, AbstractTranslet translet, DTMAxisIterator iterator)
  {
    return ((__defaults) translet)._dom.getTypedAxisIterator(3, 16).setStartNode(node).next() < 0;
  }

}

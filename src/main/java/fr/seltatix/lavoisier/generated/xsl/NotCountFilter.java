/*
 * Accepts a node unless its local name, with any prefix removed, is exactly "count". The copy in
 * countTemplate uses it to leave the count attribute off each merge copy. The DOM comes from the
 * translet's _dom.
 */
package fr.seltatix.lavoisier.generated.xsl;

import com.sun.org.apache.xalan.internal.xsltc.dom.CurrentNodeListFilter;
import com.sun.org.apache.xalan.internal.xsltc.runtime.AbstractTranslet;
import com.sun.org.apache.xalan.internal.xsltc.runtime.BasisLibrary;
import com.sun.org.apache.xml.internal.dtm.DTMAxisIterator;

public class NotCountFilter
  implements CurrentNodeListFilter
{

  public final boolean test(int node, int position, int last, int current, AbstractTranslet translet, DTMAxisIterator iterator)
  {
    return !BasisLibrary.getLocalName(((__defaults) translet)._dom.getNodeName(node)).equals("count");
  }

}

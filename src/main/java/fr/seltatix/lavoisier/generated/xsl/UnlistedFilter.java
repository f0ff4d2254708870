/*
 * Accepts a view whose category is not in the text held by console. It takes the first text child
 * of info/category, wraps it as '|text|', and keeps the node when that string is absent from
 * console's string value.
 */
package fr.seltatix.lavoisier.generated.xsl;

import com.sun.org.apache.xalan.internal.xsltc.DOM;
import com.sun.org.apache.xalan.internal.xsltc.dom.CurrentNodeListFilter;
import com.sun.org.apache.xalan.internal.xsltc.dom.StepIterator;
import com.sun.org.apache.xalan.internal.xsltc.runtime.AbstractTranslet;
import com.sun.org.apache.xml.internal.dtm.DTMAxisIterator;

public class UnlistedFilter
  implements CurrentNodeListFilter
{
public DOM console;
  public final boolean test(int node, int position, int last, int current, AbstractTranslet translet, DTMAxisIterator iterator)
  {
    DOM dom = ((__defaults) translet)._dom;
    // console must be set before test runs. With the list '|Monitoring|...|Hidden|', category
    // "Hidden" gives '|Hidden|' and is rejected. A missing category gives '||', which is not
    // found, so the view is kept.
    String listed = console.getStringValue();
    // text of info/category, matched as '|category|' against the list
    int category = new StepIterator(new StepIterator(dom.getTypedAxisIterator(3, 17), dom.getTypedAxisIterator(3, 18)), dom.getTypedAxisIterator(3, 3)).setStartNode(node).next();
    return listed.indexOf(new StringBuffer("|").append(category >= 0 ? dom.getStringValueX(category) : "").append("|").toString()) < 0;
  }

}

/*
 * Node filter that __pixtl uses to find nodes whose string value contains current().
 */
package fr.seltatix.lavoisier.generated.xsl;

import com.sun.org.apache.xalan.internal.xsltc.dom.CurrentNodeListFilter;
import com.sun.org.apache.xalan.internal.xsltc.runtime.AbstractTranslet;
import com.sun.org.apache.xml.internal.dtm.DTMAxisIterator;

// Accepts nodes whose string value references current()
public class __pixtl$0 implements CurrentNodeListFilter {
    public final boolean test(int node, int position, int last, int current, AbstractTranslet translet, DTMAxisIterator iterator) {
        // Casts to __pixtl to reach its _dom, which transform sets, so this filter depends on
        // transform having run first.
        return ((__pixtl)translet)._dom.getStringValueX(node).indexOf("current()")>=0;
    }
}

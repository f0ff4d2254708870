/*
 * Expression node whose survival is decided when the parser closes it: unless it is kept, simplify
 * drops it and puts its already simplified children into the parent in its place.
 */
package fr.seltatix.lavoisier.xpath.parser;

import java.util.List;

public class XPathExpr extends XPathImpl
{
    private boolean m_keep;
    
    public XPathExpr(XPathImpl parent, XPathEvent type)
    {
        super(parent, type);
    }
    
    public void setKeep(boolean keep)
    {
        m_keep = keep;
    }
    
    public void setOperator(XPathOperator operator)
    {
        m_attributes.put("operator", operator.name());
        m_attributes.put("symbol", operator.symbol);
    }
    
    protected List<XPathImpl> simplify()
    {
        List<XPathImpl> thisNode = super.simplify();
        if (m_keep)
        {
            return thisNode;
        }
        // For example, an OrExpr that is not kept and has one AndExpr child returns that AndExpr.
        return m_children;
    }
}

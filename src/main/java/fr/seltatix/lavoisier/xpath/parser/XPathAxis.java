/*
 * XPath axes in the order that valueOf(int) indexes, so UNKNOWN is 0 and child is 1; _name turns
 * following_sibling into following-sibling.
 */
package fr.seltatix.lavoisier.xpath.parser;

public enum XPathAxis
{
    UNKNOWN,
    child, descendant, parent, ancestor, following_sibling, preceding_sibling,
    following, preceding, attribute, namespace, self, descendant_or_self,
    ancestor_or_self;
    
    public String _name()
    {
        return name().replace('_', '-');
    }
    
    public static XPathAxis valueOf(int ordinal)
    {
        return values()[ordinal];
    }
}

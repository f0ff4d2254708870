/*
 * Operators with the text printed for them. valueOf(int) picks by declaration order, so 0 is
 * UNKNOWN and 1 is Equals. Word operators carry their surrounding spaces in the symbol, as in mod
 * and div.
 */
package fr.seltatix.lavoisier.xpath.parser;

public enum XPathOperator
{
    UNKNOWN("?"),
    // Equality
    Equals("="), Differs("!="),
    
    // Relational
    LowerThan("<"), LowerOrEquals("<="), GreaterThan(">"), GreaterOrEquals(">="),
    
    // Additive
    Add("+"), Substract("-"),
    
    // Multiplicative
    Multiply("*"), Modulo(" mod "), Divide(" div "),
    
    // Unary
    Minus("-"),
    
    // Binary
    Or(" or "), And(" and "),
    
    // Other binary
    Union(" | ")
    ;
    
    public String symbol;
    
    XPathOperator(String symbol)
    {
        this.symbol = symbol;
    }
    
    public static XPathOperator valueOf(int ordinal)
    {
        return values()[ordinal];
    }
}

/*
 * Kinds of node in the parsed XPath tree; when the tree is written as XML, each node's constant
 * name becomes its element name.
 */
package fr.seltatix.lavoisier.xpath.parser;

public enum XPathEvent
{
    XPath,
    
    // Location Path
    PathExpr,
    AbsoluteLocationPath, RelativeLocationPath,
    NameStep, TextNodeStep, CommentNodeStep, AllNodeStep, ProcessingInstructionNodeStep,
    
    // Filter
    Predicate,
    FilterExpr,
    Function,
    
    // Expr
    OrExpr, AndExpr,
    EqualityExpr,
    RelationalExpr,
    AdditiveExpr, MultiplicativeExpr,
    UnaryExpr,
    UnionExpr,
    
    // Values
    Number, Literal,
    VariableReference
}

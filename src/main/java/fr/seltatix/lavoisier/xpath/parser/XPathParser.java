/*
 * Builds an XPathImpl tree from the event stream of a jaxen XPathReader. Each start event creates
 * a node whose parent is the node on top of the stack and then pushes it; the matching end event
 * pops it. The stack therefore holds the path from the root to the node being filled. Expression
 * nodes are XPathExpr, so their end events can mark whether the node survives simplify and which
 * operator it carries. parse drives one reader over one string and returns the simplified root.
 */
package fr.seltatix.lavoisier.xpath.parser;

import java.util.Stack;

import org.jaxen.saxpath.SAXPathException;
import org.jaxen.saxpath.XPathHandler;
import org.jaxen.saxpath.XPathReader;
import org.jaxen.saxpath.helpers.XPathReaderFactory;

public class XPathParser implements XPathHandler
{
    /**
     * Set by startXPath and read by parse after the reader finishes.
     */
    private XPathImpl m_root;
    private Stack<XPathImpl> m_stack;
    
    public XPathParser() throws SAXPathException
    {
    	m_root = null;
        m_stack = new Stack<XPathImpl>();
    }

    public static XPathImpl parse(String xpath) throws SAXPathException
    {
		if (xpath.equals("/"))
		{
			xpath = "/*";
		}
        // A new handler for each call keeps the stack and root from being shared between parses.
        XPathParser handler = new XPathParser();
        XPathReader reader = XPathReaderFactory.createReader();
        reader.setXPathHandler(handler);
        reader.parse(xpath);
        XPathImpl root = handler.m_root;
        root.simplify(); // return value is just root
        return root ;
    }

    public void startXPath() throws SAXPathException
    {
        // The root is created with no parent because the stack is empty here, and peek would throw
        // EmptyStackException.
        m_root = start(new XPathImpl(null, XPathEvent.XPath));
    }

    public void endXPath() throws SAXPathException
    {
        end();
    }

    public void startPathExpr() throws SAXPathException
    {
        start(XPathEvent.PathExpr);
    }

    public void endPathExpr() throws SAXPathException
    {
        end();
    }

    public void startAbsoluteLocationPath() throws SAXPathException
    {
        start(XPathEvent.AbsoluteLocationPath);
    }

    public void endAbsoluteLocationPath() throws SAXPathException
    {
        end();
    }

    public void startRelativeLocationPath() throws SAXPathException
    {
        start(XPathEvent.RelativeLocationPath);
    }

    public void endRelativeLocationPath() throws SAXPathException
    {
        end();
    }

    public void startNameStep(int axis, String prefix, String localName) throws SAXPathException
    {
        startNameStep(XPathEvent.NameStep, axis, prefix, localName);
    }

    public void endNameStep() throws SAXPathException
    {
        end();
    }

    public void startTextNodeStep(int axis) throws SAXPathException
    {
        // Text, comment and processing-instruction steps store the axis number under i rather than
        // the axis name, so code that reads the axis attribute does not see them.
        start(XPathEvent.TextNodeStep, axis, null, null);
    }

    public void endTextNodeStep() throws SAXPathException
    {
        end();
    }

    public void startCommentNodeStep(int axis) throws SAXPathException
    {
        start(XPathEvent.CommentNodeStep, axis, null, null);
    }

    public void endCommentNodeStep() throws SAXPathException
    {
        end();
    }

    public void startAllNodeStep(int axis) throws SAXPathException
    {
        startAllNodeStep(XPathEvent.AllNodeStep, axis);
    }

    public void endAllNodeStep() throws SAXPathException
    {
        end();
    }

    public void startProcessingInstructionNodeStep(int axis, String name) throws SAXPathException
    {
        start(XPathEvent.ProcessingInstructionNodeStep, axis, name, null);
    }

    public void endProcessingInstructionNodeStep() throws SAXPathException
    {
        end();
    }

    public void startPredicate() throws SAXPathException
    {
        start(XPathEvent.Predicate);
    }

    public void endPredicate() throws SAXPathException
    {
        end();
    }

    public void startFilterExpr() throws SAXPathException
    {
        start(XPathEvent.FilterExpr);
    }

    public void endFilterExpr() throws SAXPathException
    {
        end();
    }

    public void startFunction(String prefix, String localName) throws SAXPathException
    {
        // The function prefix goes to s and the local name to s1; empty parts are left out.
        start(XPathEvent.Function, null, prefix, localName);
    }

    public void endFunction() throws SAXPathException
    {
        end();
    }

    public void startOrExpr() throws SAXPathException
    {
        startExpr(XPathEvent.OrExpr);
    }

    public void endOrExpr(boolean hasNext) throws SAXPathException
    {
        endExpr(hasNext);
    }

    public void startAndExpr() throws SAXPathException
    {
        startExpr(XPathEvent.AndExpr);
    }

    public void endAndExpr(boolean hasNext) throws SAXPathException
    {
        endExpr(hasNext);
    }

    public void startUnionExpr() throws SAXPathException
    {
        startExpr(XPathEvent.UnionExpr);
    }

    public void endUnionExpr(boolean hasNext) throws SAXPathException
    {
        endExpr(hasNext);
    }

    public void startEqualityExpr() throws SAXPathException
    {
        startExpr(XPathEvent.EqualityExpr);
    }

    public void endEqualityExpr(int operator) throws SAXPathException
    {
        endExpr(operator);
    }

    public void startRelationalExpr() throws SAXPathException
    {
        startExpr(XPathEvent.RelationalExpr);
    }

    public void endRelationalExpr(int operator) throws SAXPathException
    {
        endExpr(operator);
    }

    public void startAdditiveExpr() throws SAXPathException
    {
        startExpr(XPathEvent.AdditiveExpr);
    }

    public void endAdditiveExpr(int operator) throws SAXPathException
    {
        endExpr(operator);
    }

    public void startMultiplicativeExpr() throws SAXPathException
    {
        startExpr(XPathEvent.MultiplicativeExpr);
    }

    public void endMultiplicativeExpr(int operator) throws SAXPathException
    {
        endExpr(operator);
    }

    public void startUnaryExpr() throws SAXPathException
    {
        startExpr(XPathEvent.UnaryExpr);
    }

    public void endUnaryExpr(int operator) throws SAXPathException
    {
        endExpr(operator);
    }

    public void number(int number) throws SAXPathException
    {
        // Leaf node, started and ended at once so the stack is unchanged; 3 is stored under i as
        // 3.
        start(XPathEvent.Number, number, null, null);
        end();
    }

    public void number(double number) throws SAXPathException
    {
        // Stored under i with Double.toString, so 2 read as a double becomes 2.0.
        start(XPathEvent.Number, number);
        end();
    }

    public void literal(String text) throws SAXPathException
    {
        start(XPathEvent.Literal, null, text, null);
        end();
    }

    public void variableReference(String prefix, String localName) throws SAXPathException
    {
        start(XPathEvent.VariableReference, null, prefix, localName);
        end();
    }
    
    /**
     * Creates an XPathExpr rather than a plain node, which the casts in both endExpr methods
     * depend on.
     */
    private void startExpr(XPathEvent type)
    {
        start(new XPathExpr(m_stack.peek(), type));
    }
    
    /**
     * For or, and and union nodes, the flag from the reader decides whether the node stays; a
     * false flag lets simplify replace the node with its children.
     */
    private void endExpr(boolean keep)
    {
        XPathExpr expr = (XPathExpr) end();
        expr.setKeep(keep);
        
        // Only these three types reach this method, and each one gets its fixed operator.
        switch (expr.m_type)
        {
        case OrExpr:
            expr.setOperator(XPathOperator.Or);
            break;
        case AndExpr:
            expr.setOperator(XPathOperator.And);
            break;
        case UnionExpr:
            expr.setOperator(XPathOperator.Union);
            break;
        default:
            break;
        }
    }
    
    /**
     * For the other expression kinds the operator number decides. 0 maps to UNKNOWN and the node
     * is dropped by simplify; any other number keeps the node with its operator, so 1 gives Equals
     * with the symbol =.
     */
    private void endExpr(int operator)
    {
        XPathExpr expr = (XPathExpr) end();
        expr.setKeep(operator != 0);
        expr.setOperator(XPathOperator.valueOf(operator));
    }
    
    private void startNameStep(XPathEvent type, int axis, String prefix, String localName)
    {
        XPathImpl node = start(type);
        
        // The axis number becomes its hyphenated name, such as following-sibling, which simplify
        // and isElement compare against.
        node.m_attributes.put("axis", XPathAxis.valueOf(axis)._name());
        // An empty prefix or local name is left out rather than stored as an empty attribute.
        if (prefix != null && ! "".equals(prefix))
        {
            node.m_attributes.put("prefix", prefix);
        }
        if (localName != null && ! "".equals(localName))
        {
            node.m_attributes.put("localName", localName);
        }
    }
    
    private void startAllNodeStep(XPathEvent type, int axis)
    {
        XPathImpl node = start(type);
        node.m_attributes.put("axis", XPathAxis.valueOf(axis)._name());
    }
    
    /**
     * Generic attribute setter that uses i for a number and s and s1 for strings; null and empty
     * strings are skipped, so absent values never appear in the serialized element.
     */
    private void start(XPathEvent type, Integer i, String s, String s1)
    {
        XPathImpl node = start(type);
        if (i != null)
        {
            node.m_attributes.put("i", i.toString());
        }
        if (s != null && ! "".equals(s))
        {
            node.m_attributes.put("s", s);
        }
        if (s1 != null && ! "".equals(s1))
        {
            node.m_attributes.put("s1", s1);
        }
    }

    private void start(XPathEvent type, Double number)
    {
        XPathImpl node = start(type);
        if (number != null)
        {
            node.m_attributes.put("i", number.toString());
        }
    }

    private XPathImpl start(XPathEvent type)
    {
        return start(new XPathImpl(m_stack.peek(), type));
    }
    
    private XPathImpl start(XPathImpl node)
    {
        // Stack.push returns its argument, so callers get the new node back.
        return m_stack.push(node);
    }
    
    private XPathImpl end()
    {
        // Returns the popped node so that endExpr can set its flags after the reader closes it.
        return m_stack.pop();
    }
}

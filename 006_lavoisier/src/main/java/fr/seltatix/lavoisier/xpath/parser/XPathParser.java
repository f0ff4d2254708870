/*
 * Builds an XPathImpl tree from the callbacks that a jaxen XPathReader sends while it parses an
 * expression. Each start event creates a node, attaches it to the node on top of m_stack and
 * pushes it. The matching end event pops it again, so start and end calls must pair up exactly.
 * Leaf events such as number, literal and variableReference push and pop in one call. parse tidies
 * the input text, runs the reader with a fresh handler and then simplifies the finished tree.
 */
package fr.seltatix.lavoisier.xpath.parser;

import java.util.Stack;

import org.jaxen.saxpath.SAXPathException;
import org.jaxen.saxpath.XPathHandler;
import org.jaxen.saxpath.XPathReader;
import org.jaxen.saxpath.helpers.XPathReaderFactory;

public class XPathParser 
implements XPathHandler 
{
	/**
	 * Set by startXPath and kept after endXPath pops it, so parse can read the whole tree once
	 * parsing ends.
	 */
	private XPathImpl m_root;
	/**
	 * The top of the stack is the node that the next created node becomes a child of.
	 */
	private Stack<XPathImpl> m_stack;

	public XPathParser()
	throws SAXPathException 
	{
		m_root = null;
		m_stack = new Stack<XPathImpl>();
	}
	
	public static XPathImpl parse(String xpath)
	throws SAXPathException
	{
		if ( xpath.equals("/") ) {
			xpath = "/*";
		}
		// Expands the abbreviation into an explicit axis, for example "/a//b" becomes
		// "/a/descendant::b", so that step is stored with axis descendant.
		xpath = xpath.replace("//", "/descendant::");
		XPathParser handler = new XPathParser();
		XPathReader reader = XPathReaderFactory.createReader();
		reader.setXPathHandler(handler);
		reader.parse(xpath);
		XPathImpl root = handler.m_root;
		// simplify rewrites each node's child list in place; the list it returns is not needed for
		// the root.
		root.simplify();
		return root;
	}
	
	@Override
	public void startXPath()
	throws SAXPathException 
	{
		// The only node created with a null parent, and the only start that does not peek at the
		// stack, which is still empty here.
		m_root = this.start( new XPathImpl(null, XPathEvent.XPath) );
	}
	@Override
	public void endXPath()
	throws SAXPathException 
	{
		end();
	}

	@Override
	public void startPathExpr()
	throws SAXPathException
	{
		this.start(XPathEvent.PathExpr);
	}
	@Override
	public void endPathExpr()
	throws SAXPathException
	{
		end();
	}

	
	@Override
	public void startAbsoluteLocationPath() 
	throws SAXPathException 
	{
		this.start(XPathEvent.AbsoluteLocationPath);
	}
	@Override
	public void endAbsoluteLocationPath() 
	throws SAXPathException 
	{
		end();
	}

	@Override
	public void startRelativeLocationPath() 
	throws SAXPathException 
	{
		this.start(XPathEvent.RelativeLocationPath);
	}
	@Override
	public void endRelativeLocationPath() 
	throws SAXPathException 
	{
		end();
	}

	@Override
	public void startNameStep(int axis, String prefix, String localName)
	throws SAXPathException 
	{
		startNameStep(XPathEvent.NameStep, axis, prefix, localName);
	}
	@Override
	public void endNameStep() 
	throws SAXPathException 
	{
		end();
	}
	
	@Override
	public void startTextNodeStep(int axis) 
	throws SAXPathException 
	{
		this.start(XPathEvent.TextNodeStep, axis, null, null);
	}
	@Override
	public void endTextNodeStep() 
	throws SAXPathException 
	{
		end();
	}

	@Override
	public void startCommentNodeStep(int axis) 
	throws SAXPathException 
	{
		this.start(XPathEvent.CommentNodeStep, axis, null, null);
	}
	@Override
	public void endCommentNodeStep()
	throws SAXPathException
	{
		end();
	}

	@Override
	public void startAllNodeStep(int axis)
	throws SAXPathException
	{
		this.startAllNodeStep(XPathEvent.AllNodeStep, axis);
	}
	@Override
	public void endAllNodeStep() 
	throws SAXPathException
	{
		end();
	}

	@Override
	public void startProcessingInstructionNodeStep(int axis, String name)
	throws SAXPathException
	{
		this.start(XPathEvent.ProcessingInstructionNodeStep, axis, name, null);
	}
	@Override
	public void endProcessingInstructionNodeStep() 
	throws SAXPathException
	{
		end();
	}

	@Override
	public void startPredicate() 
	throws SAXPathException
	{
		this.start(XPathEvent.Predicate);
	}
	@Override
	public void endPredicate() 
	throws SAXPathException
	{
		end();
	}

	@Override
	public void startFilterExpr() 
	throws SAXPathException
	{
		this.start(XPathEvent.FilterExpr);
	}
	@Override
	public void endFilterExpr() 
	throws SAXPathException
	{
		end();
	}

	@Override
	public void startFunction(String prefix, String functionName) 
	throws SAXPathException
	{
		this.start(XPathEvent.Function, null, prefix, functionName);
	}
	@Override
	public void endFunction() 
	throws SAXPathException
	{
		end();
	}

	@Override
	public void startOrExpr() 
	throws SAXPathException
	{
		this.startExpr(XPathEvent.OrExpr);
	}
	@Override
	public void endOrExpr(boolean create) 
	throws SAXPathException
	{
		// The reader's create flag becomes the expression's keep flag.
		this.endExpr(create);
	}

	@Override
	public void startAndExpr() 
	throws SAXPathException
	{
		this.startExpr(XPathEvent.AndExpr);
	}
	@Override
	public void endAndExpr(boolean create) 
	throws SAXPathException
	{
		this.endExpr(create);
	}

	@Override
	public void startUnionExpr() 
	throws SAXPathException
	{
		this.startExpr(XPathEvent.UnionExpr);
	}
	@Override
	public void endUnionExpr(boolean create) 
	throws SAXPathException
	{
		this.endExpr(create);
	}

	@Override
	public void startEqualityExpr() 
	throws SAXPathException
	{
		this.startExpr(XPathEvent.EqualityExpr);
	}
	@Override
	public void endEqualityExpr(int op)
	throws SAXPathException
	{
		this.endExpr(op);
	}

	@Override
	public void startRelationalExpr() 
	throws SAXPathException
	{
		this.startExpr(XPathEvent.RelationalExpr);
	}
	@Override
	public void endRelationalExpr(int op)
	throws SAXPathException
	{
		this.endExpr(op);
	}

	@Override
	public void startAdditiveExpr() 
	throws SAXPathException
	{
		this.startExpr(XPathEvent.AdditiveExpr);
	}
	@Override
	public void endAdditiveExpr(int op)
	throws SAXPathException
	{
		this.endExpr(op);
	}

	@Override
	public void startMultiplicativeExpr() 
	throws SAXPathException
	{
		this.startExpr(XPathEvent.MultiplicativeExpr);
	}
	@Override
	public void endMultiplicativeExpr(int op)
	throws SAXPathException
	{
		this.endExpr(op);
	}

	@Override
	public void startUnaryExpr() 
	throws SAXPathException
	{
		this.startExpr(XPathEvent.UnaryExpr);
	}
	@Override
	public void endUnaryExpr(int op)
	throws SAXPathException
	{
		this.endExpr(op);
	}

	@Override
	public void number(int number) 
	throws SAXPathException
	{
		// The integer is kept as a decimal string under key "i".
		this.start(XPathEvent.Number, number, null, null);
		this.end();
	}

	@Override
	public void number(double number) 
	throws SAXPathException
	{
		// A double goes under the same key "i" as Double.toString gives it, for example 2.0
		// becomes "2.0".
		this.start(XPathEvent.Number, number);
		this.end();
	}

	@Override
	public void literal(String literal)
	throws SAXPathException
	{
		// The literal's text goes under "s". XPathImpl.startElement reads it as the predicate
		// value, so [@id="1E3"] gives s=1E3. An empty literal stores nothing.
		this.start(XPathEvent.Literal, null, literal, null);
		this.end();
	}

	@Override
	public void variableReference(String prefix, String variableName) 
	throws SAXPathException 
	{
		this.start(XPathEvent.VariableReference, null, prefix, variableName);
		this.end();
	}

	private void startExpr(XPathEvent type)
	{
		this.start( new XPathExpr(m_stack.peek(), type) );
	}
	
	private void endExpr(boolean keep)
	{
		// The cast holds only if the popped node was pushed by startExpr, which relies on every
		// start/end pair matching.
		XPathExpr expr = (XPathExpr) this.end();
		expr.setKeep(keep);
		
		// Or, And and Union carry no operator code, so their operator is set here from the node
		// type; every other type leaves it unset.
		switch (expr.m_type) {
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
	
	private void endExpr(int opInt)
	{
		XPathExpr expr = (XPathExpr) this.end();
		// A code of 0 marks the expression as not kept; any other code is mapped to an operator
		// through XPathOperator.valueOf.
		expr.setKeep(opInt != 0);
		expr.setOperator(XPathOperator.valueOf(opInt));
	}
	
	private void startNameStep(XPathEvent type, int axisInt, String prefix, String localName)
	{
		XPathImpl node = this.start( type );
		// The jaxen axis code is stored by name, for example "child" or "attribute", which is what
		// XPathImpl compares against.
		node.m_attributes.put("axis", XPathAxis.valueOf(axisInt)._name() );
		// Null or empty prefixes and names are left out, so XPathImpl gets null when it looks them
		// up.
		if (prefix != null && ! "".equals(prefix) ) {
			node.m_attributes.put("prefix", prefix);
		}
		if (localName != null && ! "".equals(localName) ) {
			node.m_attributes.put("localName", localName);
		}
	}
	
	private void startAllNodeStep(XPathEvent type, int axisInt)
	{
		XPathImpl node = this.start( type );
		node.m_attributes.put("axis", XPathAxis.valueOf(axisInt)._name() );
	}
	
	private void start(XPathEvent type, Integer i, String s, String s1)
	{
		XPathImpl node = this.start( type );
		if (i != null) {
			node.m_attributes.put("i", i.toString() );
		}
		if (s != null && ! "".equals(s) ) {
			node.m_attributes.put("s", s);
		}
		if (s1 != null && ! "".equals(s1) ) {
			node.m_attributes.put("s1", s1);
		}
	}
	
	private void start(XPathEvent type, Double d)
	{
		XPathImpl node = this.start( type );
		if (d != null) {
			node.m_attributes.put("i", d.toString() );
		}
	}

	private XPathImpl start(XPathEvent type)
	{
		// The XPathImpl constructor adds the new node to the children of the current top before it
		// is pushed.
		return this.start(
			new XPathImpl(m_stack.peek(), type));
	}
	
	private XPathImpl start(XPathImpl node)
	{
		return m_stack.push(node);
	}

	private XPathImpl end()
	{
		return m_stack.pop();
	}
}

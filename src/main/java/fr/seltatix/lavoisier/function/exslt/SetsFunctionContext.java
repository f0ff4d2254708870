package fr.seltatix.lavoisier.function.exslt;

import com.sun.org.apache.xalan.internal.lib.ExsltSets;

import fr.seltatix.lavoisier.function.arg.DOMNodeConverter;
import fr.seltatix.lavoisier.xpath.arg.NodeListArgument;
import fr.seltatix.lavoisier.xpath.exslt.AbstractExsltFunction;
import fr.seltatix.lavoisier.xpath.exslt.ExsltFunctionContext;

import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;
import org.w3c.dom.NodeList;

public class SetsFunctionContext implements ExsltFunctionContext
{
	private static final String NS = "http://exslt.org/sets";

	@Override
	public AbstractExsltFunction[] getFunctions()
	{
		return new AbstractExsltFunction[] {
			new AbstractExsltFunction(NS,"distinct")
			{
				@Override
				public String[] getArguments()
				{
					return new String[] { "NODE-SET nodes" };
				}
				@Override
				public Object call(Context context, List args) throws FunctionCallException
				{
					// distinct takes a single node-set, so it reads it without a shared converter
					// and does not go through AbstractSetsFunction.
					return super.toDOM4J(ExsltSets.distinct(new NodeListArgument(this,args).getRequired(0)));
				}
			}
			,new AbstractSetsFunction("difference")
			{
				@Override
				public String[] getArguments()
				{
					return new String[] { "NODE-SET nodes1", "NODE-SET nodes2" };
				}
				@Override
				protected Object call(NodeList nodes1, NodeList nodes2) throws FunctionCallException
				{
					return super.toDOM4J(ExsltSets.difference(nodes1,nodes2));
				}
			}
			,new AbstractSetsFunction("intersection")
			{
				@Override
				public String[] getArguments()
				{
					return new String[] { "NODE-SET nodes1", "NODE-SET nodes2" };
				}
				@Override
				protected Object call(NodeList nodes1, NodeList nodes2) throws FunctionCallException
				{
					return super.toDOM4J(ExsltSets.intersection(nodes1,nodes2));
				}
			}
			,new AbstractSetsFunction("has-same-node")
			{
				@Override
				public String[] getArguments()
				{
					return new String[] { "NODE-SET nodes", "NODE-SET node" };
				}
				@Override
				protected Object call(NodeList nodes1, NodeList nodes2)
				{
					return ExsltSets.hasSameNode(nodes1, nodes2);
				}
			}
			,new AbstractSetsFunction("leading")
			{
				@Override
				public String[] getArguments()
				{
					return new String[] { "NODE-SET nodes", "NODE-SET node" };
				}
				@Override
				protected Object call(NodeList nodes1, NodeList nodes2) throws FunctionCallException
				{
					return super.toDOM4J(ExsltSets.leading(nodes1,nodes2));
				}				
			}
			,new AbstractSetsFunction("trailing")
			{
				@Override
				public String[] getArguments()
				{
					return new String[] { "NODE-SET nodes", "NODE-SET node" };
				}
				@Override
				protected Object call(NodeList nodes1, NodeList nodes2) throws FunctionCallException
				{
					return super.toDOM4J(ExsltSets.trailing(nodes1,nodes2));
				}				
			}
		};
	}
	
	/**
	 * Base for the two-argument functions: subclasses supply only getArguments and the call that
	 * takes two node lists.
	 */
	private abstract class AbstractSetsFunction extends AbstractExsltFunction
	{
		public AbstractSetsFunction(String name) { super(NS,name); }
		@Override
		public Object call(Context context, List args) throws FunctionCallException
		{
			// One converter instance serves both arguments, since the set operations compare nodes
			// of the first list with nodes of the second.
			DOMNodeConverter converter = new DOMNodeConverter();
			return call(
				new NodeListArgument(this,args,converter).getRequired(0),
				new NodeListArgument(this,args,converter).getRequired(1)
			);
		}
		/**
		 * Receives argument 0 as nodes1 and argument 1 as nodes2; the order matters for
		 * difference, leading and trailing.
		 */
		protected abstract Object call(NodeList nodes1, NodeList nodes2) throws FunctionCallException; 
	}
}

package fr.seltatix.lavoisier.xpath.arg;

import fr.seltatix.lavoisier.function.arg.DOMNodeConverter;
import fr.seltatix.lavoisier.xpath.AbstractFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.dom.DOMNodeHelper;
import org.jaxen.FunctionCallException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts and validates arguments view as list of nodes. <i>null</i> and non-list items are converted to a
 * W3C DOM node list of 0 and 1 items respectively. Example of use:
 * 
 * <blockquote><pre>
 *  
 *  public Object call( Context context, List args ) throws FunctionCallException 
 *  {
 *      // Check that there is at least one argument:
 *      // an exception is thrown if this is not the case.
 *      NodeList values = new NodeListArgument( this, args ).getRequired( 0 );
 *      
 * </pre></blockquote>
 * 
 */
public class NodeListArgument extends ObjectArgument<NodeList> {

	/**
	 * Turns each item into something cast to a W3C node.
	 */
	private DOMNodeConverter m_converter;
	
	/** Constructor */
	public NodeListArgument(AbstractFunction function, List arguments, DOMNodeConverter converter) throws FunctionCallException {
		super(function, arguments);
		m_converter = converter;
	}
	
	public NodeListArgument(AbstractFunction function, List arguments) throws FunctionCallException {
		this(function, arguments, new DOMNodeConverter());
	}
	
	public NodeList getRequired(int index) throws FunctionCallException {
		return super.checkNotNull(index, convert(super.getRequired(index)));
	}

	public NodeList getOptional(int index, NodeList defaultValue) throws FunctionCallException {
		return convert(super.getOptional(index, defaultValue));
	}
	
	protected NodeList convert(Object object)  throws FunctionCallException {
		// null gives an empty node list, never null.
		if (object == null) return createNodeList(new ArrayList<Node>());
		if (object instanceof List) {
			// Each item goes through the converter.
			List<Node> domNodes = new ArrayList<Node>(((List)object).size());
			for (Object item : (List)object) {
				domNodes.add(m_converter.create(item));
			}
			return createNodeList(domNodes);
		}
		// A single non-list value becomes a one-item node list.
		List<Node> domNodes = Arrays.asList(m_converter.create(object));
		return createNodeList(domNodes);
	}
	
	/**
	 * Create a W3C DOM Node list from a list of Dom4J nodes
	 */
	private static NodeList createNodeList(final List<Node> list) {
		// Wraps the list without copying it, so later changes to the list show through.
		return new NodeList() {
			/**
			 * @see org.w3c.dom.NodeList#item(int)
			 */
			public Node item(int index) {
				// An index at or past the length gives null, as NodeList requires. Each item is
				// cast to a dom4j node on access, so converter results must be both kinds of node.
				return index >= getLength() ? null : DOMNodeHelper.asDOMNode((org.dom4j.Node)list.get(index));
			}

			/**
			 * @see org.w3c.dom.NodeList#getLength()
			 */
			public int getLength() {
				return list.size();
			}
		};
	};
}

package fr.seltatix.lavoisier.xpath.arg;

import fr.seltatix.lavoisier.xpath.AbstractFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jaxen.FunctionCallException;

/**
 * Converts and validates arguments view as list of nodes. <i>null</i> and
 * non-list items are converted to a list of 0 and 1 items respectively.
 * Example of use:
 * <blockquote>
 * <pre>
 *  
 *  public Object call( Context context, List args ) throws FunctionCallException 
 *  {
 *      // Check that there is at least one argument:
 *      // an exception is thrown if this is not the case.
 *      List values = new ListArgument( this, args ).getRequired( 0 );
 *      
 * </pre>
 * </blockquote>
 */
public class ListArgument extends ObjectArgument<List> {

	public ListArgument(AbstractFunction function, List arguments)
		throws FunctionCallException {
		super(function, arguments);
	}

	public List getRequired(int index) throws FunctionCallException {
		return super.checkNotNull(index, convert(super.getRequired(index)));
	}

	/**
	 * The default also goes through convert, so a null default becomes an empty list.
	 */
	public List getOptional(int index, List defaultValue) throws FunctionCallException {
		return convert(super.getOptional(index, defaultValue));
	}
	
	/**
	 * There is no extractFromList here, so a multi-node list passes through whole. null becomes a
	 * new empty list; a single value becomes a fixed-size list that rejects add and remove.
	 */
	protected List convert(Object object)  throws FunctionCallException {
		if (object == null) return new ArrayList();
		if (object instanceof List) return (List)object;
		return Arrays.asList(object);
	}
}

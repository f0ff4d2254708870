package fr.seltatix.lavoisier.xpath.arg;

import fr.seltatix.lavoisier.xpath.AbstractFunction;

import java.util.List;

import org.dom4j.Node;
import org.jaxen.FunctionCallException;

/**
 * Converts and validates arguments view as booleans.
 * <ul>
 * <li><code>null</code> and an empty list are considered to be <code>false</code></li>
 * <li>A node is considered to be <code>true</code></li>
 * <li>A double is <code>true</code> if it is non-zero</li>
 * <li>Any other value is <code>true</code> only if its string form is <i>"true"</i> (case insensitive)</li>
 * </ul>
 * <p>Java primitive boolean values can be checked by the following method:</p>
 * <blockquote><pre>
 *  boolean isActive = ((Boolean) new BooleanArgument(this, args).getRequired(0)).booleanValue();
 * </pre></blockquote>
 *
 */
public class BooleanArgument extends ObjectArgument<Boolean> {

	/** Constructor */
	public BooleanArgument(AbstractFunction function, List arguments)
		throws FunctionCallException {
		super(function, arguments);
	}

	/**
	 * convert maps null and empty node sets to FALSE, so this never returns null.
	 */
	public Boolean getRequired(int index) throws FunctionCallException {
		return super.checkNotNull(index, convert(super.getRequired(index)));
	}

	public Boolean getOptional(int index, Boolean defaultValue) throws FunctionCallException {
		return convert(super.getOptional(index, defaultValue));
	}
	
	/**
	 * A one-item list yields its item and several text nodes become one joined text. The Node test
	 * runs before the string fallback, so any node is true whatever its text.
	 */
	protected Boolean convert(Object object)  throws FunctionCallException {
		Object item = super.extractFromList(object);
		if (item == null) return Boolean.FALSE;
		if (item instanceof Node) return Boolean.TRUE;
		if (item instanceof Boolean) return (Boolean)item;
		// 0.0 and -0.0 give false; NaN gives true because NaN != 0.0.
		if (item instanceof Double) return Boolean.valueOf(((Double)item).doubleValue() != 0.0);
		// Only "true" in any case gives true; "yes" and "1" give false.
		return Boolean.parseBoolean(item.toString());
	}
}

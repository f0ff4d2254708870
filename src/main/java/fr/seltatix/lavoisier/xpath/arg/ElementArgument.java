package fr.seltatix.lavoisier.xpath.arg;

import fr.seltatix.lavoisier.xpath.AbstractFunction;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.jaxen.FunctionCallException;

/**
 * Converts and validates arguments view as Dom4j Elements.
 * <p>Example of use:</p>
 * <blockquote><pre>
 *  
 *  public Object call(Context context, List args) throws FunctionCallException {
 *      
 *      // Check that there is at least one argument:
 *      // an exception is thrown if this is not the case.
 *      Element value = new ElementArgument(this, args).getRequired(0);
 *      
 * </pre></blockquote>
 */
public class ElementArgument extends ObjectArgument<Element> {

	public ElementArgument(AbstractFunction function, List arguments) throws FunctionCallException {
		super(function, arguments);
	}

	public Element getRequired(int index) throws FunctionCallException {
		return super.checkNotNull(index, convert(super.getRequired(index)));
	}

	public Element getOptional(int index, Element defaultValue) throws FunctionCallException {
		return convert(super.getOptional(index, defaultValue));
	}
	
	/**
	 * null and an empty node set give null: getRequired rejects that, while getOptional returns it
	 * rather than the default.
	 */
	protected Element convert(Object object)  throws FunctionCallException {
		Object item = super.extractFromList(object);
		if (item == null) return null;
		if (item instanceof Element) return (Element)item;
		// A document stands for its root element.
		if (item instanceof Document) return ((Document)item).getRootElement();
		// A list of several elements never reaches here: extractFromList returns the first one.
		throw super.newException("requires an element");
	}
}

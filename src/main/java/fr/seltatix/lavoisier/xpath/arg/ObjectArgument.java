package fr.seltatix.lavoisier.xpath.arg;

import fr.seltatix.lavoisier.xpath.AbstractFunction;

import java.util.Arrays;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Text;
import org.jaxen.FunctionCallException;

/** Base class for resolving arguments passed to extension functions. */
public class ObjectArgument<T> {

	private AbstractFunction m_function;
	private List m_arguments;
	
	/**
	 * Only more arguments than declared names is rejected here. Fewer is checked per index by
	 * getRequired; e.g. 3 declared and 4 passed gives "takes at most 3 arguments".
	 */
	public ObjectArgument(AbstractFunction function, List arguments) throws FunctionCallException {
		m_function = function;
		m_arguments = arguments;
		int maxSize = m_function.getArguments().length;
		if (m_arguments.size() > maxSize) {
			throw this.newException(
				"takes at most " + maxSize + " argument" + (maxSize > 1 ? "s" : ""));
		}
	}
	
	/**
	 * Returns the argument at the given position,
	 * an exception is thrown if the argument is mandatory
	 * but was not given.
	 * @see #getOptional(int index, T defaultValue)
	 */
	public Object getRequired(int index) throws FunctionCallException {
		if (index < m_arguments.size())  {
			return m_arguments.get(index);
		}
		// Asking for index 2 of a 2-argument call gives "requires at least 3 arguments".
		int minSize = index + 1;
		throw this.newException(
			"requires at least " + minSize + " argument" + (minSize > 1 ? "s" : ""));
	}
	
	/** Testing a not null contract on a value and throwing an exception if it fails. */
	protected T checkNotNull(int index, T value) throws FunctionCallException {
		if (value == null) {
			// index is within range here because it came through getRequired, where index <
			// argument count <= declared count.
			String argDescription = m_function.getArguments()[index];
			// E.g. f called with an empty node set and "x": "[[], x]" becomes "[NULL, x]", then
			// "f(NULL, x)".
			String function = m_function.getName() + Arrays.toString(m_arguments.toArray()).replaceAll("\\[\\]", "NULL").replace('[', '(').replace(']', ')');
			throw this.newException("required argument '" + argDescription + "' must have a non-null value in call: " + function);
		}
		return value;
	}

	/** Returns the argument at the given position, or the default value if not given. */
	public Object getOptional(int index, T defaultValue) throws FunctionCallException {
		// A given argument that is null or empty is returned as is; the default applies only when
		// the argument is absent.
		if (index < m_arguments.size())  {
			return m_arguments.get(index);
		}
		return defaultValue;
	}
	
	/**
	 * Extracts the node set provided by a <code>XPath.selectNodes</code> method from a list of one item.
	 * Or build a concatenated string if the list contains text items. Returns the item itself in the other cases.
	 */
	protected Object extractFromList(Object object) {
		if (object instanceof List) {
			List list = (List)object;
			switch (list.size()) {
				// An empty node set means no value.
				case 0  : return null;
				case 1  : return list.get(0);
				// All items Text: their texts are joined. Otherwise the first non-Text item is
				// returned.
				default : {
					StringBuilder strBuilder = new StringBuilder();
					for (Object item : list) {
						if (item instanceof Text) {
							strBuilder.append(((Text)item).getText());
						}
						else return item;
					}
					// The joined text is a new Text node, so the document is left unchanged.
					return DocumentHelper.createText(strBuilder.toString());
				}
			}
		}
		return object;
	}
	
	/** Creates a new FunctionCallException with the function name in exception message */
	public FunctionCallException newException(String message) {
		// Message form: "name() message." and then the usage on a new line.
		return new FunctionCallException(m_function.getName() + "() " + message + ".\n" + m_function.getUsage());
	}
}

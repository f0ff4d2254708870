/*
 * Resolves an argument into one typed object: the raw value is unwrapped from a list, kept when
 * already of the subclass's type, and otherwise passed to convertItem.
 */
package fr.seltatix.lavoisier.xpath.arg;

import fr.seltatix.lavoisier.xpath.AbstractFunction;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.jaxen.FunctionCallException;

/** Base class for resolving arguments passed to extension functions. */
public abstract class PrimitiveArgument<T> extends ObjectArgument<T> {
	
	public PrimitiveArgument(AbstractFunction function, List arguments) throws FunctionCallException {
		super(function, arguments);
	}

	public T getRequired(int index) throws FunctionCallException {
		// A null argument or an empty list converts to null, which checkNotNull then rejects.
		return checkNotNull(index, convert(super.getRequired(index)));
	}

	public T getOptional(int index, T defaultValue) throws FunctionCallException {
		return convert(super.getOptional(index, defaultValue));
	}
	
	protected T convert(Object item) {
		item = super.extractFromList(item);
		if (item == null) return null;
		if (this.hasExpectedType(item)) return (T)item;
		return this.convertItem(item);
	}
	
	protected abstract T convertItem(Object value);

	private boolean hasExpectedType(Object item) {
		// T is read from the generic superclass, so the subclass must extend PrimitiveArgument
		// directly with a concrete class.
		Type type = this.getClass().getGenericSuperclass();
		Class clazz = (Class)((ParameterizedType)type).getActualTypeArguments()[0];
		return clazz.isAssignableFrom(item.getClass());
	}
}

package fr.seltatix.lavoisier.template.helpers;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;

/**
 * Compiles the text of a plan XPath again, bound to the runtime contexts.
 */
public class XPathFactory
{
	/**
	 * A null XPath gives null; a null context leaves the default one in place.
	 */
	public static XPath create(XPath xpath, NamespaceContext nsContext, FunctionContext fctContext,
			DynamicVariableContext varContext)
	{
		if (xpath == null) {
			return null;
		}
		XPath clone = DocumentHelper.createXPath(xpath.getText());
		if (nsContext != null) clone.setNamespaceContext(nsContext);
		if (fctContext != null) clone.setFunctionContext(fctContext);
		if (varContext != null) clone.setVariableContext(varContext);
		return clone;
	}
}

package fr.seltatix.lavoisier.xpath.exslt;

/**
 * One EXSLT module, such as strings or math.
 */
public interface ExsltFunctionContext
{
	/**
	 * New instances of the functions of the module.
	 */
	public AbstractExsltFunction[] getFunctions();
}

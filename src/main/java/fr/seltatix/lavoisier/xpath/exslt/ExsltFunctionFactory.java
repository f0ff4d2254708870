/*
 * Gathers the EXSLT functions of all six function contexts into one list. The main method prints
 * the usage of each function.
 */
package fr.seltatix.lavoisier.xpath.exslt;

import fr.seltatix.lavoisier.function.exslt.CommonFunctionContext;
import fr.seltatix.lavoisier.function.exslt.MathFunctionContext;
import fr.seltatix.lavoisier.function.exslt.SetsFunctionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExsltFunctionFactory
{
	/**
	 * Fixed registry of contexts. The order of this array sets the order of the list that
	 * getFunctions builds.
	 */
	private static final ExsltFunctionContext[] FACTORIES =
	{
		new CommonFunctionContext(),
		new DatesAndTimesFunctionContext(),
		new MathFunctionContext(),
		new RegexpFunctionContext(),
		new SetsFunctionContext(),
		new StringsFunctionContext(),
	};
	
	/**
	 * Builds a new list on each call by appending every context's function array in registry
	 * order.
	 */
	public static List<AbstractExsltFunction> getFunctions()
	{
		List<AbstractExsltFunction> functions = new ArrayList<AbstractExsltFunction>();
		for (ExsltFunctionContext factory : FACTORIES)
			functions.addAll(Arrays.asList(factory.getFunctions()));
		return functions;
	}
	
	public static void main(String[] args)
	{
		for (AbstractExsltFunction f : ExsltFunctionFactory.getFunctions())
			System.out.println(f.getUsage());
	}
}

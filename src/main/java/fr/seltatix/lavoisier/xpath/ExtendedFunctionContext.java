/*
 * Builds the single jaxen function context shared by XPath evaluation. It holds the core functions
 * that XPathFunctionContext registers in its own constructor, then the thirteen language
 * functions, the EXSLT functions and the application's custom functions. Everything is registered
 * once, when the class is loaded, and getInstance hands out that same instance.
 */
package fr.seltatix.lavoisier.xpath;

import fr.seltatix.lavoisier.xpath.custom.CustomFunctionFactory;
import fr.seltatix.lavoisier.xpath.exslt.ExsltFunctionFactory;
import fr.seltatix.lavoisier.xpath.function.language.AposFunction;
import fr.seltatix.lavoisier.xpath.function.language.Camel_CaseFunction;
import fr.seltatix.lavoisier.xpath.function.language.ChooseFunction;
import fr.seltatix.lavoisier.xpath.function.language.CoalesceFunction;
import fr.seltatix.lavoisier.xpath.function.language.EntriesFunction;
import fr.seltatix.lavoisier.xpath.function.language.EntryFunction;
import fr.seltatix.lavoisier.xpath.function.language.EvalFunction;
import fr.seltatix.lavoisier.xpath.function.language.ForFunction;
import fr.seltatix.lavoisier.xpath.function.language.JoinFunction;
import fr.seltatix.lavoisier.xpath.function.language.NullFunction;
import fr.seltatix.lavoisier.xpath.function.language.PropertyFunction;
import fr.seltatix.lavoisier.xpath.function.language.QuotFunction;
import fr.seltatix.lavoisier.xpath.function.language.XmlFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jaxen.FunctionContext;
import org.jaxen.XPathFunctionContext;

/**
 * The functions of every XPath expression: the XPath core library, the language functions
 * (no namespace), the EXSLT modules under their namespaces, and the custom functions that the
 * application declares in engine/xpath-functions.xml. position() per handler comes from
 * ProcessorXPathContext.
 */
public class ExtendedFunctionContext extends XPathFunctionContext
{
   /**
    * Created eagerly during class initialization, so the factories below run only once, and any
    * exception they throw surfaces as an initialization error of this class.
    */
   private static final ExtendedFunctionContext INSTANCE = new ExtendedFunctionContext();

   public static FunctionContext getInstance()
   {
      return INSTANCE;
   }

   private ExtendedFunctionContext()
   {
      // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and the addAll
      // calls below would throw UnsupportedOperationException on it.
      List<AbstractFunction> functions = new ArrayList<AbstractFunction>(Arrays.asList(
            new AposFunction(), new Camel_CaseFunction(), new ChooseFunction(), new CoalesceFunction(),
            new EntriesFunction(), new EntryFunction(), new EvalFunction(), new ForFunction(),
            new JoinFunction(), new NullFunction(), new PropertyFunction(), new QuotFunction(),
            new XmlFunction()));
      functions.addAll(ExsltFunctionFactory.getFunctions());
      functions.addAll(new CustomFunctionFactory().getFunctions());
      for (AbstractFunction f : functions)
      {
         // Each function is keyed by the namespace and name it reports itself. Registering a
         // second function under the same pair replaces the first in jaxen's map, so a later group
         // wins over an earlier one.
         registerFunction(f.getNamespace(), f.getName(), f);
      }
   }
}

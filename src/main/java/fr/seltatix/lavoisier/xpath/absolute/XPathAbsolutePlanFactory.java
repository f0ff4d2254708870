/*
 * Compiles an XPath string into an XPathAbsolutePlan in three stages. The parser output is
 * rendered as a DOM, an XSLT stylesheet rewrites that DOM into the plan's XML form, and JAXB
 * unmarshals the result into objects. The static create builds a one-off factory for each call,
 * while the instance form lets the class serve as a Factory. Every call yields a new plan.
 */
package fr.seltatix.lavoisier.xpath.absolute;

import fr.seltatix.lavoisier.helpers.Factory;
import fr.seltatix.lavoisier.xpath.absolute.plan.XSLErrorListener;
import fr.seltatix.lavoisier.xpath.helpers.XSLTemplatesFactory;
import fr.seltatix.lavoisier.xpath.parser.XPathImpl;
import fr.seltatix.lavoisier.xpath.parser.XPathParser;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;

/**
 * Compile an XPath expression.
 * 
 * XPath string ==(parsing)==> XML annotated AST 
 * 
 * Transformation: see xpath-absolute.xsl file description in the directory
 */
public class XPathAbsolutePlanFactory
implements Factory<XPathAbsolutePlan>
{
   private static final String XSL = "xpath-absolute.xsl";
   /**
    * Built once at class load and shared by all create calls; a JAXBException is wrapped in a
    * RuntimeException because a static field initializer cannot throw checked exceptions.
    */
   private static final JAXBContext JAXB_CONTEXT = createJAXBContext();
   
   private static JAXBContext createJAXBContext()
   {
      try
      {
         return JAXBContext.newInstance(XPathAbsolutePlan.class);
      }
      catch(JAXBException e)
      {
         throw new RuntimeException(e);
      }
   }

   public static XPathAbsolutePlan create(String xpath)
   throws Exception
   {
      return (new XPathAbsolutePlanFactory(xpath)).create();
   }
   
   // XPath string
   private String  m_xpath;

   private XPathAbsolutePlanFactory(String xpath)
   throws Exception
   {
      // A null expression is rejected before any parsing, so create never works on a null string.
      if (xpath == null)
         throw new Exception("XPath is not set");
      
      m_xpath = xpath;
   }
   
   @Override
   public XPathAbsolutePlan create()
   throws Exception
   {
      // parse XPath
      XPathImpl parsedXPath = XPathParser.parse(m_xpath);
      // The parsed AST becomes a DOM so the stylesheet can read it through a DOMSource.
      Document xpathParsed = parsedXPath.toDocument();

      // build xpath-plan
      Document xpathPlan = DocumentBuilderFactory.newInstance() //
            .newDocumentBuilder() //
            .newDocument();

      // Transform xpath-parsed DOM to xpath-plan DOM
      Transformer transformer = XSLTemplatesFactory.create(XSL).newTransformer();
      
      // The listener captures transformation errors, so the catch below can rethrow the listener's
      // exception instead of the raw TransformerException.
      XSLErrorListener error = new XSLErrorListener();
      transformer.setErrorListener(error);
      try
      {
         transformer.transform(
               new DOMSource(xpathParsed),
               new DOMResult(xpathPlan));
      }
      catch(TransformerException e)
      {
         // get clean exception message
         throw error.getException();
      }

      // DOM to JAXB Object
      Unmarshaller u = JAXB_CONTEXT.createUnmarshaller();
      // The cast relies on the stylesheet producing the XPath root element mapped to
      // XPathAbsolutePlan; any other root makes unmarshal or the cast fail.
      return (XPathAbsolutePlan) u.unmarshal(xpathPlan);
   }
}

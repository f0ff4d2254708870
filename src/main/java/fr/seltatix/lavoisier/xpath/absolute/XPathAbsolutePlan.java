package fr.seltatix.lavoisier.xpath.absolute;

import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;
import fr.seltatix.lavoisier.xpath.XPathContext;
import fr.seltatix.lavoisier.xpath.XPathNodeHandler;
import fr.seltatix.lavoisier.xpath.absolute.engine.Dom4jWriter;
import fr.seltatix.lavoisier.xpath.absolute.engine.ElementContext;
import fr.seltatix.lavoisier.xpath.absolute.plan.AbstractNode;
import fr.seltatix.lavoisier.xpath.absolute.plan._Attribute;
import fr.seltatix.lavoisier.xpath.absolute.plan._Comment;
import fr.seltatix.lavoisier.xpath.absolute.plan._Element;
import fr.seltatix.lavoisier.xpath.absolute.plan._Text;
import fr.seltatix.lavoisier.xpath.absolute.plan._Tree;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.dom4j.Element;
import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Responsible for the modification of the XML stream from the information
 * specified in the XPath;
 * update namespaces references;
 * and dump the plan under a JAXB annotated object.
 */
@XmlRootElement(
      namespace="http://software.seltatix.fr/lavoisier/application.xsd",
      name="XPath")
public class XPathAbsolutePlan
implements AbstractNode<XPathAbsolutePlan>
{
   // A single XPath expression is either a tree-like structure
   // or a set of elements
   
   @XmlElement(
         namespace="http://software.seltatix.fr/lavoisier/application.xsd",
         required=false)
   public _Tree tree;
   
   /**
    * tree selects whole subtrees that are recorded and replayed; each element entry selects single
    * elements, or their attributes, text or comments through its leaf.
    */
   @XmlElement(
         namespace="http://software.seltatix.fr/lavoisier/application.xsd",
         required=false)
   public List<_Element> element;
   
   /**
    * Deep copy, each node copied against the context; null fields stay null and this plan is left
    * unchanged.
    */
   @Override
   public XPathAbsolutePlan copy(XPathContext context)
   throws SAXException
   {
      XPathAbsolutePlan copy = new XPathAbsolutePlan();
      if (tree != null)
         copy.tree = tree.copy(context);
      if (element != null)
      {
         copy.element = new ArrayList<_Element>(element.size());
         for(_Element e : element)
         {
            copy.element.add( e.copy(context) );
         }
      }
      
      return copy;
   }
   
   /**
    * Largest depth over the tree and element entries, 0 when both are absent: tree depth 3 with
    * entries of depth 2 and 5 gives 5.
    */
   public int getMaxDepth()
   {
      int max = 0;
      if (tree != null)
         max = tree.depth;
      if (element != null)
      {
         for (_Element e : element)
         {
            if (max < e.depth)
               max = e.depth;
         }
      }
      
      return max;
   }
   
   /**
    * Check if the element is selected.
    * (if it is the case, all descendant will be extracted from XML stream)
    */
   public boolean isRecorded(
         int depth, 
         String ns, String localName, 
         ElementContext elementContext)
   throws SAXException
   {
      // Without a tree, recording never starts and only element entries apply.
      return (tree != null &&
              tree.isMatching(depth, ns, localName, elementContext.element));
   }
   
   /**
    * Check if the element (or some of its attribute) is selected by the XPath expression.
    * If it is the case, set internal counters.
    * Return true if the element is SELECTED
    * (an XPath event attached to the XML stream)
    */
   public boolean startElement(
         int depth, 
         String ns, String localName, 
         Attributes attributes,
         ElementContext elementContext,
         Set<Integer> selectedAttributes)
   throws SAXException
   {
      // Only a leafless match selects the element; attribute, text and comment leaves just record
      // indices or candidates and leave it unselected.
      boolean selected = false;

      if (element != null)
      {
         // Every entry is tried; several may match the same element and all take effect.
         for(_Element xpath : element)
         {
            if (xpath.isMatching(depth, ns, localName, elementContext.element))
            {
               if (xpath.leaf == null)
               {
                  selected = true;
                  elementContext.setSelected();
               }
               else if (xpath.leaf instanceof _Attribute)
               {
                  _Attribute attribute = (_Attribute) xpath.leaf;
                  if (attributes != null)
                  {
                     for(int i=0; i<attributes.getLength(); i++)
                     {
                        if (attribute.isSelected(
                              attributes.getURI(i), 
                              attributes.getLocalName(i),
                              attributes.getQName(i),
                              elementContext.element))
                        {
                           // Indices follow the Attributes order, e.g. 2 for the third attribute.
                           selectedAttributes.add(i);
                        }
                     }
                  }
               }
               else if (xpath.leaf instanceof _Text)
               {
                  _Text textLeaf = (_Text) xpath.leaf;
                  // can be a list of text nodes here
                  elementContext.addTextCandidate(textLeaf);
               }
               else if (xpath.leaf instanceof _Comment)
               {
                  _Comment commentLeaf = (_Comment) xpath.leaf;
                  // can be a list of comment nodes here
                  elementContext.addCommentCandidate(commentLeaf);
               }
               else
               {
                  // An unknown leaf type aborts the whole parse.
                  throw new SAXException("Unsupported leaf: "+xpath.leaf.getClass());
               }
            }
         }
      }
      
      return selected;
   }
   
   /**
    * Check if the text is selected by the XPath expression
    */
   public boolean characters(
         char ch[], int start, int length,
         ElementContext parentContext)
   throws SAXException
   {
      // check if end node of a selected xpath expression
      for (_Text candidate : parentContext.textCandidates)
      {
         // Text is selected if any candidate registered on its parent accepts it; with no
         // candidates it never is.
         if (candidate.isSelected(parentContext, ch, start, length))
            return true;
      }
      return false;
   }
   
   /**
    * Check if the comment is selected by the XPath expression
    */
   public boolean comment(
         char ch[], int start, int length,
         ElementContext parentContext)
   throws SAXException
   {
      // check if end node of a selected xpath expression
      for (_Comment candidate : parentContext.commentCandidates)
      {
         if (candidate.isSelected(parentContext, ch, start, length))
            return true;
      }
      return false;
   }
   
   /**
    * Run the compiled XPath expression to modify the XML stream.
    */
   public void playback(
         ContentAndLexicalHandlers out,
         XPathNodeHandler handler,
         Element current)
   throws SAXException
   {
      // Reached only after isRecorded() returned true, which needs a non-null tree.
      Dom4jWriter writer = new Dom4jWriter(handler, tree.xpath());
      writer.dump(out, current);
   }
   
   //
   // JAXB helper methods
   //
   
   public void dump(Writer writer)
   throws JAXBException
   {
      // Writes the plan as indented XML.
      JAXBContext context = JAXBContext.newInstance(XPathAbsolutePlan.class);
      Marshaller m = context.createMarshaller();
      m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      m.marshal(this, writer);
   }
   
   public Document toDocument()
   throws ParserConfigurationException, JAXBException
   {
      // The plan is marshalled into a fresh, empty DOM document.
      Document doc = DocumentBuilderFactory.newInstance() //
            .newDocumentBuilder() //
            .newDocument();

      JAXBContext context = JAXBContext.newInstance(XPathAbsolutePlan.class);
      Marshaller m = context.createMarshaller();
      m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      m.marshal(this, doc);
      
      return doc;
   }
}

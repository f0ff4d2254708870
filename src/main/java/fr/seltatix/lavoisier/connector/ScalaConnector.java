/*
 * Runs a configured Scala script and streams the scala.xml element it returns to an
 * XMLEventHandler as SAX-style events. init must run first: it reads the three parameters,
 * rewrites the script text and takes a compiled script from the shared ScalaScriptManager cache,
 * keyed by view id. writeToContentHandler then evaluates that script and walks the returned tree
 * depth-first, turning each node type into the matching handler call.
 */
package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.interfaces.connector.Connector;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.helpers.AttributesImpl;

import scala.collection.JavaConversions;
import scala.xml.Atom;
import scala.xml.Comment;
import scala.xml.Elem;
import scala.xml.EntityRef;
import scala.xml.Group;
import scala.xml.MetaData;
import scala.xml.Node;
import scala.xml.PCData;
import scala.xml.ProcInstr;
import scala.xml.Text;
import scala.xml.Unparsed;

public class ScalaConnector implements Connector, SAXConnector {

  private static final Parameter<Xml> P_SCRIPT = Parameter.xml(
      "script",
      "The Scala script to execute"
  );
  /**
   * Defaults to an empty map, so a view without arguments skips the rewrite loop in init and binds
   * no "$" names at evaluation.
   */
  private static final Parameter<Map<String, String>> P_ARGUMENTS = Parameter.stringMap(
      "arguments",
      "The arguments of the view"
  ).setDefault(new HashMap<String, String>());
  private static final Parameter<Map<String, Xml>> P_DOCUMENTS = Parameter.xmlMap(
      "documents",
      "The XML documents available view the document() function"
  ).setDefault(new HashMap<String, Xml>());

  private ScalaScript m_script;
  private Map<String, String> m_arguments;
  private Map<String, Xml> m_documents;

  public String getDescription() {
    return "This adaptor interprets code written in Scala language";
  }

  @Override // Connector
  @SuppressWarnings("unchecked")
  public Parameter[] getUsage() {
    return new Parameter[]{
        P_SCRIPT,
        P_ARGUMENTS,
        P_DOCUMENTS
    };
  }

  @Override // Connector
  public void init(String viewId, Configuration configuration) throws Exception {
    Xml xml = P_SCRIPT.getValue(configuration);

    // Pre-process the script
    String clazz = ScalaScript.class.getName();
    // Prepends a document(id) helper that casts the "documents" binding to ScalaScript at run
    // time. The replacements undo XML escaping of the script text and drop quotes around braces,
    // so attr="{x}" becomes attr={x}. "&amp;" is replaced last, so "&amp;lt;" ends as "&lt;", not
    // "<". The whole is one block: the interpreter runs a compiled script of several statements
    // only once.
    String script =
        "{def document(id:String): scala.xml.Node={documents.asInstanceOf["+clazz+"].document(id)}\n"+
        xml.getString()
            .replace("\"{", "{").replace("}\"", "}")
            .replace("&lt;", "<").replace("&gt;", ">")
            .replace("&amp;", "&").replace("&quot;", "\"").replace("&apos;", "'")+
        "\n}";

    // Convert arguments to their valid Scala values
    m_arguments = P_ARGUMENTS.getValue(configuration);
    for (String argName : m_arguments.keySet()) {
      // Each use of $name becomes $name.toString, so the bound argument is used as text. The
      // lookahead stops prefix matches: with argument id, "$id + 1" becomes "$id.toString + 1" but
      // "$idx" is left alone, and the quoting keeps "$" literal.
      script = script.replaceAll(Pattern.quote("$"+argName)+"(?![A-Za-z0-9_])", Matcher.quoteReplacement("$"+argName+".toString"));
    }

    // Get the documents
    m_documents = P_DOCUMENTS.getValue(configuration);

    // Compile the script
    m_script = ScalaScriptManager.getInstance().get(viewId, script, m_arguments.keySet());
  }

  @Override // SAXConnector
  public void writeToContentHandler(XMLEventHandler out) throws Exception {
    Object result = m_script.eval(m_arguments, m_documents);
    // Only an element root is accepted; any other result, such as text or a group, raises before
    // any event is sent.
    if (result instanceof Elem) {
      out.startDocument();
      writeToContentHandler(out, (Elem)result);
      out.endDocument();
    } else {
      throw new Exception("Script returned an unexpected format: " + result.getClass().getSimpleName());
    }
  }

  /**
   * Emits one element as startElement with its attributes, then the events for each child in
   * order, then endElement with the same names, so output nesting follows the Scala tree.
   */
  private void writeToContentHandler(XMLEventHandler out, Elem current) throws Exception {
    String CDATA = "CDATA";
    // Start the element
    String ns = current.namespace();
    String localName = current.label();
    // A null prefix gives the bare label; prefix x and label item give qName x:item.
    String qName = current.prefix() != null ? current.prefix() + ":" + current.label() : current.label();
    AttributesImpl attributes = new AttributesImpl();
    for (MetaData metaData : JavaConversions.asJavaIterable(current.attributes())) {
      // Each attribute's namespace is resolved against the current element's scope, and every
      // attribute is typed CDATA.
      attributes.addAttribute(metaData.getNamespace(current), metaData.key(), metaData.prefixedKey(), CDATA, metaData.value().toString());
    }
    out.startElement(ns, localName, qName, attributes);

    // Write all children
    for (Node child : JavaConversions.asJavaIterable(current.child())) {
      if (child instanceof Elem) {
        writeToContentHandler(out, (Elem) child);
      }

      else if (child instanceof PCData || child instanceof Unparsed) {
        out.startCDATA();
          String text = child.text();
          out.characters(text.toCharArray(), 0, text.length());
        out.endCDATA();
      }

      else if (child instanceof Comment) {
        String text = child.text();
        out.comment(text.toCharArray(), 0, text.length());
      }

      else if (child instanceof EntityRef) {
        // The entity boundary is reported around the characters that EntityRef.text yields, so the
        // handler sees both the name and its text.
        EntityRef entityRef = (EntityRef)child;
        out.startEntity(entityRef.entityName());
        String text = entityRef.text();
        out.characters(text.toCharArray(), 0, text.length());
        out.endEntity(entityRef.entityName());
      }

      else if (child instanceof ProcInstr) {
        ProcInstr procInstr = (ProcInstr)child;
        out.processingInstruction(procInstr.target(), procInstr.text());
      }

      else if (child instanceof Text || child instanceof Atom) {
        String text = child.text();
        out.characters(text.toCharArray(), 0, text.length());
      }

      else if (child instanceof Group) {
        // Group children are dropped: neither the group nor its nodes produce events.
        continue;
      }

      else {
        // Raising here leaves the events already written, including this element's start, in the
        // handler with no matching end.
        throw new Exception("Node type not supported: " + child.getClass().getSimpleName());
      }
    }

    // End the element
    out.endElement(ns, localName, qName);
  }
}

/*
 * Holds a compiled Scala script, runs it with per-call bindings, and converts dom4j documents into
 * scala.xml nodes when the script asks for them by id.
 */
package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;

import java.util.Map;

import javax.script.Bindings;
import javax.script.CompiledScript;
import javax.script.ScriptException;
import javax.script.SimpleBindings;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;

import org.dom4j.Element;
import org.dom4j.io.DocumentSource;
import org.xml.sax.ContentHandler;

import scala.xml.Node;
import scala.xml.parsing.FactoryAdapter;
import scala.xml.parsing.NoBindingFactoryAdapter;

/**
 * Wraps one compiled script. A per-call instance is bound as "documents", so the script's document()
 * helper calls back into it.
 */
public class ScalaScript
{
  private CompiledScript m_script;
  private Map<String, Xml> m_documents;

  ScalaScript(CompiledScript script)
  {
    m_script = script;
    m_documents = null;
  }

  public Object eval(Map<String, String> arguments, Map<String,Xml> documents) throws ScriptException {
    Bindings b = new SimpleBindings();
    // A fresh instance per evaluation keeps each call's document map apart, so evaluations sharing
    // the compiled script do not see each other's documents.
    ScalaScript call = new ScalaScript(m_script);
    call.m_documents = documents;
    b.put("documents", call);
    for (Map.Entry<String, String> arg : arguments.entrySet()) {
      // Keys carry the "$" prefix to match the names used in the script text.
      b.put("$"+arg.getKey(), arg.getValue());
    }
    // document() on the bound instance uses this call's map only.
    return m_script.eval(b);
  }

  public Node document(String id) throws Exception {
    // An id missing from the map makes get return null, so getElement throws.
    Element dom4j = m_documents.get(id).getElement();
    return toScalaXML(dom4j);
  }

  private static Node toScalaXML(Element dom4j) throws TransformerException {
    FactoryAdapter handler = new NoBindingFactoryAdapter();
    // An identity transformer replays the dom4j tree as SAX events into the adapter, which builds
    // the scala.xml tree returned by rootElem.
    TransformerFactory.newInstance().newTransformer().transform(new DocumentSource(dom4j), new SAXResult((ContentHandler) handler));
    return handler.rootElem();
  }
}

package fr.seltatix.lavoisier.xpath.absolute.engine;

import fr.seltatix.lavoisier.xpath.absolute.plan._Comment;
import fr.seltatix.lavoisier.xpath.absolute.plan._Text;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Comment;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Per-element state while streaming: whether the element is selected, the text and comment leaves
 * waiting to be tested, and the partial dom4j element that predicates are evaluated against.
 */
public class ElementContext
{
  /**
   * Stateful XPath automaton
   */
  public boolean               isSelected        = false;
  /**
   * The text candidates in case the automaton is delayed.
   */
  public List<_Text>     textCandidates    = new ArrayList<_Text>();
  /**
   * The comment candidates in case the automaton is delayed.
   */
  public List<_Comment>  commentCandidates = new ArrayList<_Comment>();
  /**
   * The dom4j element being built.
   */
  public Element               element           = null;

  /**
   * Constructor.
   */
  public ElementContext()
  {
    // nothing
  }

  /**
   * Constructor.
   * 
   * @param parent
   * @param ns
   * @param localName
   * @param qName
   * @param attributes
   */
  public ElementContext(Element parent, String ns, String localName, String qName, Attributes attributes)
  {
    this();

    // A root context gets a new document so the element has an owner. Later contexts attach to the
    // parent, which builds the partial tree in place.
    if (parent == null)
    {
      Document doc = DocumentFactory.getInstance().createDocument();

      // A null namespace gives an unqualified name; otherwise the prefix is taken from qName.
      if (ns == null)
      {
        element = doc.addElement(localName);
      }
      else
      {
        element = doc.addElement(createQName(ns, localName, qName));
      }
    }
    else
    {
      if (ns == null)
      {
        element = parent.addElement(localName);
      }
      else
      {
        element = parent.addElement(createQName(ns, localName, qName));
      }
    }

    // Null attributes are treated as none.
    for (int i = 0; attributes != null && i < attributes.getLength(); i++)
    {
      if (attributes.getURI(i) == null || attributes.getURI(i).isEmpty())
      {
        element.addAttribute(attributes.getLocalName(i), attributes.getValue(i));
      }
      else
      {
        element.addAttribute(createQName(attributes.getURI(i), attributes.getLocalName(i), attributes.getQName(i)),
                             attributes.getValue(i));
      }
    }
  }

  /**
   * Reset the dom4j element when jumping to the next element.
   */
  public void clear()
  {
    // Detaching stops the parent's tree from growing with finished siblings. A second call does
    // nothing.
    if (element != null)
    {
      if (element.getParent() != null)
      {
        element.getParent().remove(element);
      }
      element = null;
    }
  }

  /**
   * Fill the dom4j tree with a text node given by a SAX event.
   * 
   * @param ch the character array
   * @param start the start position
   * @param length the length
   * @return the text node that was built
   */
  public Text characters(char[] ch, int start, int length)
  {
    DocumentFactory factory = DocumentFactory.getInstance();

    // With no element nothing is built and null is returned, so callers must accept null.
    if (element != null)
    {
      Text text = factory.createText(new String(ch, start, length));
      element.add(text);
      return text;
    }

    return null;
  }

  /**
   * Fill the dom4j tree with a comment node given by a SAX event.
   * 
   * @param ch the character array
   * @param start the start position
   * @param length the length
   * @return the comment node that was built
   * @throws SAXException
   */
  public Comment comment(char[] ch, int start, int length) throws SAXException
  {
    DocumentFactory factory = DocumentFactory.getInstance();

    if (element != null)
    {
      Comment comment = factory.createComment(new String(ch, start, length));
      element.add(comment);
      return comment;
    }

    return null;
  }

  /**
   * Set the context as being selected.
   */
  public void setSelected()
  {
    isSelected = true;
  }

  /**
   * Add a text node as a candidate for selection.
   * 
   * @param leaf the text plan node
   */
  public void addTextCandidate(_Text leaf)
  {
    textCandidates.add(leaf);
  }

  /**
   * Add a comment node as a candidate for selection.
   * 
   * @param leaf the comment plan node
   */
  public void addCommentCandidate(_Comment leaf)
  {
    commentCandidates.add(leaf);
  }

  /**
   * Build a {@link QName} object
   * 
   * @param ns
   * @param localName
   * @param qName
   * @return
   */
  private static QName createQName(String ns, String localName, String qName)
  {
    // The prefix comes from qName only when it is longer than localName: "x:item" with "item"
    // gives "x", "item" gives "". A longer qName is expected to contain a colon.
    String prefix = (localName.length() < qName.length()) ? qName.substring(0, qName.indexOf(':')) : "";
    return new QName(localName, new Namespace(prefix, ns));
  }

}

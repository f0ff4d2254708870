package fr.seltatix.lavoisier.xpath.absolute.engine;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Comment;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds the partial dom4j tree that predicates are evaluated on: the open elements with their
 * attributes and the text and comments read so far in them. A finished element is removed from
 * its parent, unless it belongs to a selected element, which keeps its whole content for the node
 * handler, or to the subtree being recorded.
 */
public class ElementContextHandler
  extends
    NullEventHandler
{
  /**
   * The open elements; index 0 stands for the document and holds no element.
   */
  private List<ElementContext> m_contexts;
  /**
   * Depth of the element whose subtree is recorded, 0 when none is.
   */
  private int                  m_recordedDepth = 0;
  private Text                 m_currentText;
  private Comment              m_currentComment;

  /**
   * @param maxDepth the deepest level the plan tests, the usual number of open elements
   */
  public ElementContextHandler(int maxDepth)
  {
    m_contexts = new ArrayList<ElementContext>(Math.min(maxDepth, 100) + 1);
  }

  public void startDocument()
  {
    m_contexts.clear();
    m_contexts.add(new ElementContext());
    m_recordedDepth = 0;
  }

  public void endDocument()
  {
    m_contexts.clear();
  }

  public void startElement(String ns, String localName, String qName, Attributes attributes)
  {
    m_contexts.add(new ElementContext(getCurrent().element, ns, localName, qName, attributes));
  }

  public void endElement(String ns, String localName, String qName)
  {
    ElementContext ended = m_contexts.remove(getDepth());
    if (!isRecording() && getUnselectedState(false) == 0)
    {
      ended.clear();
    }
  }

  public void characters(char[] ch, int start, int length)
  {
    m_currentText = getCurrent().characters(ch, start, length);
  }

  public void comment(char[] ch, int start, int length) throws SAXException
  {
    m_currentComment = getCurrent().comment(ch, start, length);
  }

  public boolean isRecording()
  {
    return m_recordedDepth > 0;
  }

  /**
   * Records the subtree of the current element, up to its end tag.
   */
  public void startRecording()
  {
    m_recordedDepth = getDepth();
  }

  public void stopRecording()
  {
    m_recordedDepth = 0;
  }

  /**
   * True at the end tag of the element whose subtree is recorded.
   */
  public boolean isEndOfRecording()
  {
    return isRecording() && getDepth() == m_recordedDepth;
  }

  /**
   * Depth of the current element, 1 for the root element, 0 outside it.
   */
  public int getDepth()
  {
    return m_contexts.size() - 1;
  }

  public ElementContext getCurrent()
  {
    return m_contexts.get(getDepth());
  }

  /**
   * State of a node that the plan did not select, the current element (isElement) or a text or
   * comment in it: 0 outside any selected element, otherwise 1 + its distance to the nearest
   * selected ancestor, so 2 for a child.
   */
  public int getUnselectedState(boolean isElement)
  {
    int depth = isElement ? getDepth() : getDepth() + 1;
    for (int d = depth - 1; d >= 1; d--)
    {
      if (m_contexts.get(d).isSelected)
      {
        return depth - d + 1;
      }
    }
    return 0;
  }

  public Text getCurrentText()
  {
    return m_currentText;
  }

  public Comment getCurrentComment()
  {
    return m_currentComment;
  }
}

/*
 * A test cache that records everything it receives as XML text, one byte buffer per document. Each
 * startDocument opens a new buffer; element, text and comment events are written into the current
 * one, and endDocument closes it. When an index is open (only in the Indexed subclass), each new
 * document appends "#n" to the index between the keys. publish replaces the static PUBLISHED list
 * with the index text (or null) followed by each document's text. Reading from the cache is not
 * supported.
 */
package fr.seltatix.lavoisier.testing;

import fr.seltatix.lavoisier.interfaces.cache.IndexedCache;
import fr.seltatix.lavoisier.interfaces.cache.SimpleCache;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.event.XMLText;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A cache keeping what it stores as XML text: the documents, and the index where each document
 * is written as "#n". What the last cache published is kept in PUBLISHED.
 */
public class TestCache implements SimpleCache, SAXConnector
{
    /** the index (or null), then the documents */
    public static final List<String> PUBLISHED = new ArrayList<String>();

    /**
     * Null unless Indexed.startIndex has run; publish then records null in place of the index.
     */
    protected ByteArrayOutputStream m_index;
    protected OutputStreamWriter m_indexWriter;
    /**
     * Created by init, so init must be called before the first startDocument; a new init discards
     * earlier documents.
     */
    private List<ByteArrayOutputStream> m_documents;
    private OutputStreamWriter m_writer;

    public String getDescription()
    {
        return "This adaptor is for testing the cache links";
    }

    public Parameter[] getUsage()
    {
        return null;
    }

    public void init(String viewId, Configuration configuration)
    {
        m_documents = new ArrayList<ByteArrayOutputStream>();
    }

    public boolean isXPathSupported()
    {
        return false;
    }

    public void setViewId(String viewId)
    {
    }

    public void startDocument() throws Exception
    {
        m_documents.add(new ByteArrayOutputStream());
        // The writer always targets the latest document, so events go into the document opened
        // last.
        m_writer = new OutputStreamWriter(m_documents.get(m_documents.size() - 1), "UTF-8");
        if (m_indexWriter != null)
        {
            // The number is 1-based and counts documents: the second document writes "#2" into the
            // index after the keys written so far.
            m_indexWriter.write("#" + m_documents.size());
        }
    }

    public void endDocument() throws Exception
    {
        // Closing flushes the writer into its buffer; without it, publish could read a document
        // with part of its text missing.
        m_writer.close();
    }

    public void startElement(XMLElement in) throws Exception
    {
        in.start(m_writer);
    }

    public void endElement(XMLElement in) throws Exception
    {
        in.end(m_writer);
    }

    public void addText(XMLText in) throws Exception
    {
        in.addTo(m_writer);
    }

    public void addComment(XMLComment in) throws Exception
    {
        in.addTo(m_writer);
    }

    public void publish() throws Exception
    {
        // Cleared first, so PUBLISHED holds only what the last publish call produced.
        PUBLISHED.clear();
        PUBLISHED.add(m_index != null ? m_index.toString("UTF-8") : null);
        for (ByteArrayOutputStream document : m_documents)
        {
            PUBLISHED.add(document.toString("UTF-8"));
        }
    }

    public long getLastRefreshDate()
    {
        // Always 0 here.
        return 0;
    }

    public void writeToContentHandler(XMLEventHandler handler) throws Exception
    {
        throw new UnsupportedOperationException("the test cache is written only");
    }

    /**
     * The same cache, with an index at depth 2.
     */
    public static class Indexed extends TestCache implements IndexedCache
    {
        public int getIndexDepth()
        {
            // A fixed index depth of 2, reported to whoever builds the index.
            return 2;
        }

        public void startIndex() throws Exception
        {
            m_index = new ByteArrayOutputStream();
            // A new index buffer on each startIndex; the "#n" markers written by startDocument go
            // into it.
            m_indexWriter = new OutputStreamWriter(m_index, "UTF-8");
        }

        public void endIndex() throws Exception
        {
            // Closing flushes the index writer, so publish reads the whole index.
            m_indexWriter.close();
        }

        public void startKey(XMLElement in) throws Exception
        {
            // Keys are written into the index rather than into the current document.
            in.start(m_indexWriter);
        }

        public void endKey(XMLElement in) throws Exception
        {
            in.end(m_indexWriter);
        }
    }
}

package fr.seltatix.lavoisier.chaining.link.serializer;

import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.serializer.DOM4JSerializer;

import java.io.IOException;

import org.dom4j.Document;
import org.dom4j.io.SAXWriter;
import org.xml.sax.SAXException;

/**
 * The serializer link for input stream and DOM4J output data model: writes the
 * given data into to the serializer, and forwards the created DOM4J document to
 * the next processor.
 * 
 * 
 */
public class Stream2DOM4JSerializerLink extends AbstractSerializerLink<DOM4JSerializer, XmlLink> {

    // ------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------

    /**
     * Constructs a new <code>Stream2DOM4JSerializerLink</code> for the given
     * serializer.
     * 
     * @param serializer
     *            A serializer using input stream and DOM4J output data model.
     */
    public Stream2DOM4JSerializerLink(DOM4JSerializer serializer) throws ConfigurationException {
        super(serializer);
    }

    // ------------------------------------------------------------
    // Implementation of OutputStream
    // ------------------------------------------------------------

    /**
     * Forwards the specified byte to the attached serializer.
     * 
     * @param i
     *            The byte to forward.
     * @throws IOException
     *             If the serializer fails to write the byte in the document.
     */
    public void write(int i) throws IOException {
        // A single byte goes through the array path, so every write reaches the adaptor through
        // one method. The cast keeps the low 8 bits: 0x141 is sent as 0x41.
        write(new byte[] { (byte) i }, 0, 1);
    }

    /**
     * Forwards the specified byte array to the attached serializer.
     * 
     * @param bytes
     *            The byte array to forward.
     * @throws IOException
     *             If the serializer fails to write bytes in the document.
     */
    public void write(byte[] bytes) throws IOException {
        // A null array throws NullPointerException here, before the adaptor is called.
        write(bytes, 0, bytes.length);
    }

    /**
     * Forwards the specified byte array from the given offset and with the
     * given length to the attached serializer.
     * 
     * @param bytes
     *            The byte array to forward.
     * @param offset
     *            The offset in the byte array from where to read data.
     * @param length
     *            The length of data to read from the byte array.
     * @throws IOException
     *             If the serializer fails to write bytes in the document.
     */
    public void write(byte[] bytes, int offset, int length) throws IOException {
        try {
            // The bytes are kept until close, where the adaptor reads them.
            m_buffer.write(bytes, offset, length);
        } catch (Exception e) {
            // exception raised by adaptor
            throw super.toIOException(e);
        }
    }

    /**
     * Serializes.
     * 
     * @throws IOException
     *             If the serializer fails to serialize the XML data.
     */
    public void close() throws IOException {
        Document dom4j;

        // Nothing reaches the next link before close. The document is only fetched and forwarded
        // here.
        try {
            // get result as DOM4J Document from adaptor
            dom4j = m_adaptor.getAsDOM4J(getInput());
        } catch (Exception e) {
            // exception raised by adaptor
            throw super.toIOException(e);
        }

        // A null document is rejected, so the next link never gets an empty event sequence.
        if (dom4j == null) {
            // adaptor returned null object
            throw new IOException("Null object returned by adaptor: " + m_adaptor.getClass());
        }

        // The next link is both the content handler and the lexical handler, so comments and CDATA
        // events are replayed too. Only a SAXException is wrapped here.
        try {
            // forward the DOM4J document
            SAXWriter writer = new SAXWriter(m_nextLink, m_nextLink);
            writer.write(dom4j);
        } catch (SAXException e) {
            // exception raised by next processor
            throw super.toIOException(e);
        }
    }
    
}

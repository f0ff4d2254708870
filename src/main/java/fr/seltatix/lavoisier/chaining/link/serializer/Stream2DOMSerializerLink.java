package fr.seltatix.lavoisier.chaining.link.serializer;

import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.helpers.dom.DOMReader;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.serializer.DOMSerializer;

import java.io.IOException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The serializer link for input stream and DOM output data model: writes the
 * given data into to the serializer, and forwards the created DOM document to
 * the next processor.
 * 
 * 
 */
public class Stream2DOMSerializerLink extends AbstractSerializerLink<DOMSerializer, XmlLink> {

    // ------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------

    /**
     * Constructs a new <code>Stream2DOMSerializerLink</code> for the given
     * serializer.
     * 
     * @param serializer
     *            A serializer using input stream and DOM output data model.
     */
    public Stream2DOMSerializerLink(DOMSerializer serializer) throws ConfigurationException {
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
        Document dom;

        // Nothing reaches the next link before close. The document is only fetched and forwarded
        // here.
        try {
            // get result as DOM Document from adaptor
            dom = m_adaptor.getAsDOM(getInput());
        } catch (Exception e) {
            // exception raised by adaptor
            throw super.toIOException(e);
        }

        // A null document is rejected, so the next link never gets an empty event sequence.
        if (dom == null) {
            // adaptor returned null object
            throw new IOException("Null object returned by adaptor: " + m_adaptor.getClass());
        }

        // The DOM tree is handed to DOMReader with the next link as the receiver. Only a
        // SAXException is wrapped, and runtime exceptions pass through as they are.
        try {
            // forward the DOM document
            DOMReader.read(dom, m_nextLink);
        } catch (SAXException e) {
            // exception raised by next processor
            throw super.toIOException(e);
        }
    }
    
}

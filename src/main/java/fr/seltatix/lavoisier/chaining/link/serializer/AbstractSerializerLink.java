package fr.seltatix.lavoisier.chaining.link.serializer;

import fr.seltatix.lavoisier.chaining.link.Link;
import fr.seltatix.lavoisier.chaining.link.abstracts.StreamLink;
import fr.seltatix.lavoisier.interfaces.serializer.Serializer;

import java.io.IOException;

/**
 * The serializer links. Each implementation is specific of a pair of
 * serializer input/output data model.
 * 
 * 
 * @param <S>
 *            The class of adaptor.
 * @param <N>
 *            The configured next node.
 */
public abstract class AbstractSerializerLink<S extends Serializer, N extends Link> extends StreamLink<S, N> {

    /**
     * Constructs a new <code>AbstractSerializerLink</code> for the given
     * serializer.
     * 
     * @param serializer
     *            A serializer implemented either as a DOM serializer or a
     *            DOM4J serializer.
     */
    public AbstractSerializerLink(S serializer) {
        super(serializer);
    }

    /**
     * Converts the given exception into an IO exception.
     * 
     * @param e
     *            The Exception to "encapsulate".
     * @return an IOException encapsulating the given Exception.
     */
    public IOException toIOException(Exception e) {
        // The message only names the adaptor class, and the failing exception is kept as the
        // cause. This lets adaptor and next-link errors pass through the OutputStream methods,
        // which only allow IOException.
        IOException ioException = new IOException("Exception raised by adaptor " + m_adaptor.getClass());
        ioException.initCause(e);
        return ioException;
    }
}

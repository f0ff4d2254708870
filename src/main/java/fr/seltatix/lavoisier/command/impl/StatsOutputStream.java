package fr.seltatix.lavoisier.command.impl;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This output stream discards written data and, on close, prints the
 * elapsed time and the number of bytes written.
 */
public class StatsOutputStream extends OutputStream {

    /**
     * Timing starts at construction, not at the first write.
     */
    private long m_timestamp;
    private long m_size;

    public StatsOutputStream() {
        // Epoch time
        m_timestamp = System.currentTimeMillis();
        m_size = 0;
    }

    public void write(byte[] b, int off, int len) {
        // Only len is counted; b and off are never read, so no bounds are checked.
        m_size+= len;
    }

    public void write(byte[] b) {
        m_size+= b.length;
    }

    public void write(int b) throws IOException {
        m_size++;
    }

    /**
     * Prints the report on every call, since nothing marks the stream closed.
     */
    public void close() {
        long time = System.currentTimeMillis();
        System.out.println("time: " + (time - m_timestamp) + " milliseconds");
        System.out.println("size: " + m_size + " bytes");
    }
}

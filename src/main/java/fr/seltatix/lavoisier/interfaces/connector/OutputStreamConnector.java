package fr.seltatix.lavoisier.interfaces.connector;

import java.io.OutputStream;

/**
 * A connector that writes the raw data of the view to a stream.
 */
public interface OutputStreamConnector extends Connector
{
    public void writeToOutputStream(OutputStream out, String viewId) throws Exception;
}

/*
 * Each call opens a new connection to the fixed URL and reads the whole answer body into a string
 * as UTF-8. A POST first sends its body as UTF-8.
 */
package fr.seltatix.lavoisier.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls a URL of the service and returns the body of its answer (an error status throws).
 */
public class Client
{
    private URL m_url;

    public Client(URL url)
    {
        m_url = url;
    }

    public String get() throws IOException
    {
        return read((HttpURLConnection) m_url.openConnection());
    }

    public String post(String body) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) m_url.openConnection();
        connection.setRequestMethod("POST");
        // The connection accepts a request body only with output enabled.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(body.getBytes("UTF-8"));
        }
        return read(connection);
    }

    private static String read(HttpURLConnection connection) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // For an HTTP error status, getInputStream throws an IOException, so no body is returned.
        try (InputStream in = connection.getInputStream())
        {
            byte[] buffer = new byte[16384];
            // The loop ends when read returns -1 at the end of the stream.
            for (int len = in.read(buffer); len > -1; len = in.read(buffer))
            {
                body.write(buffer, 0, len);
            }
        }
        return body.toString("UTF-8");
    }
}

package fr.seltatix.lavoisier.command;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The data server of the example's views (127.0.0.1:2300): writes a file of example/data to each
 * connection, then closes it.
 */
class DataServer implements AutoCloseable
{
    private ServerSocket m_socket;
    private Thread m_thread;

    DataServer(String file) throws IOException
    {
        byte[] data;
        try (InputStream in = DataServer.class.getResourceAsStream("/data/" + file))
        {
            data = in.readAllBytes();
        }
        m_socket = new ServerSocket(2300, 50, InetAddress.getLoopbackAddress());
        m_thread = new Thread(() -> {
            try
            {
                while (true)
                {
                    try (Socket connection = m_socket.accept())
                    {
                        connection.getOutputStream().write(data);
                    }
                }
            }
            catch (IOException closed)
            {
            }
        });
        m_thread.setDaemon(true);
        m_thread.start();
    }

    /**
     * Runs StandaloneExec with the arguments while the file is served, and gives its output.
     */
    static String run(String file, String... args) throws Exception
    {
        try (DataServer server = new DataServer(file))
        {
            return StandaloneExecTest.run("", args);
        }
    }

    /**
     * Returns once the port is free again.
     */
    public void close() throws Exception
    {
        m_socket.close();
        m_thread.join();
    }
}

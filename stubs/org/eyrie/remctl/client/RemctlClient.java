/*
 * Stand-in for the remctl Java client library (org.eyrie.remctl), which no package registry
 * serves: only the members that RemctlConnector calls. It talks to the remctl stand-in
 * server (stubs/RemctlServer.java) with a plain protocol of its own, without
 * Kerberos: the command's word count and words, then the answer: 0 and the command's output (a
 * byte count and UTF-8 bytes), or 1 and an error message.
 */
package org.eyrie.remctl.client;

import org.eyrie.remctl.core.RemctlException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class RemctlClient
{
    private final Config m_config;

    RemctlClient(Config config)
    {
        m_config = config;
    }

    public RemctlResponse execute(String... command)
    {
        try (Socket socket = new Socket(m_config.hostname, m_config.port))
        {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(command.length);
            for (String word : command)
            {
                out.writeUTF(word);
            }
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            if (in.readByte() != 0)
            {
                throw new RemctlException(in.readUTF());
            }
            byte[] stdOut = new byte[in.readInt()];
            in.readFully(stdOut);
            return new RemctlResponse(new String(stdOut, StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new RemctlException("Cannot run command on " + m_config.hostname + ":" + m_config.port + ": " + e.getMessage(), e);
        }
    }
}

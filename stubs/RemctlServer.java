/*
 * Stand-in for a remctl server (remctld with its Kerberos realm), which RemctlConnector
 * reaches through the client stand-in in stubs/org/eyrie/remctl: a TCP server on 127.0.0.1 that
 * runs each command it receives on this machine and answers its output (its errors go to this
 * server's own), in the plain protocol of that client stand-in (no Kerberos).
 * Run: java stubs/RemctlServer.java PORT
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class RemctlServer
{
    public static void main(String[] args) throws Exception
    {
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress()))
        {
            while (true)
            {
                try (Socket socket = server.accept())
                {
                    answer(new DataInputStream(socket.getInputStream()), new DataOutputStream(socket.getOutputStream()));
                }
                catch (Exception e)
                {
                    System.err.println("remctl stand-in: " + e);
                }
            }
        }
    }

    private static void answer(DataInputStream in, DataOutputStream out) throws Exception
    {
        String[] command = new String[in.readInt()];
        for (int i = 0; i < command.length; i++)
        {
            command[i] = in.readUTF();
        }
        Process process;
        try
        {
            process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        }
        catch (IOException | IndexOutOfBoundsException e)
        {
            out.writeByte(1);
            out.writeUTF("Unknown command: " + String.join(" ", command));
            return;
        }
        process.getOutputStream().close();
        byte[] stdOut = process.getInputStream().readAllBytes();
        out.writeByte(0);
        out.writeInt(stdOut.length);
        out.write(stdOut);
    }
}

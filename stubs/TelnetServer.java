/*
 * Stand-in for a telnet peer that TelnetConnector reads from: a TCP server on 127.0.0.1
 * that, on each connection, writes the content of a file (as a device dumps its status) and
 * closes the connection. Run: java stubs/TelnetServer.java PORT FILE
 */
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

public class TelnetServer
{
    public static void main(String[] args) throws Exception
    {
        Path file = Path.of(args[1]);
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress()))
        {
            while (true)
            {
                try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream())
                {
                    out.write(Files.readAllBytes(file));
                }
                catch (Exception e)
                {
                    System.err.println("telnet stand-in: " + e);
                }
            }
        }
    }
}

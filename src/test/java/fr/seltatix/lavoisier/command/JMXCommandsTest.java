/*
 * Launches StartServer in a child JVM on a free HTTP port and waits until the hello view answers.
 * It then sets the pid property, by which the JMX commands find that process. Each test calls a
 * command's main by reflection with standard output captured, and checks the listed names or
 * printed values line by line. The property stays set until stopServer clears it.
 */
package fr.seltatix.lavoisier.command;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JMXAttribute and JMXOperation on a server that StartServer runs in its own JVM, found by -Dpid.
 */
public class JMXCommandsTest
{
    private static Process s_server;

    @BeforeClass
    public static void startServer() throws Exception
    {
        int port;
        // The socket is closed at once, so the server can bind the chosen port.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        // The -D settings follow the main class, so StartServer gets them as program arguments.
        s_server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "@jvm.args",
                "-cp", System.getProperty("java.class.path"), "fr.seltatix.lavoisier.command.StartServer",
                "-Dlavoisier.http.port=" + port, "-Dlavoisier.plans.directory=target/jmx-plans")
                .redirectErrorStream(true).redirectOutput(new File("target/jmx-server.log")).start();
        // Reading this view to see that the server is up counts as its one read, which the
        // attribute test depends on.
        URL hello = new URL("http://localhost:" + port + "/lavoisier/hello");
        // Retries every 200 ms. A refused connection fails the setup once the server has died or
        // two minutes have passed.
        for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(200))
        {
            try
            {
                hello.openStream().close();
                break;
            }
            catch (java.net.ConnectException e)
            {
                assertTrue("the server has stopped: see target/jmx-server.log", s_server.isAlive() && System.currentTimeMillis() < end);
            }
        }
        // Set only after the server answers, so the commands find a running process.
        System.setProperty("pid", String.valueOf(s_server.pid()));
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
        // Cleared first, so later tests in the same JVM do not point at the stopped process.
        System.clearProperty("pid");
        s_server.destroy();
        s_server.waitFor();
    }

    @Test
    public void attributeListsChildrenAndAttributesAndPrintsValues() throws Exception
    {
        // With no argument, the command lists the top-level names; containsAll allows more to be
        // listed.
        assertTrue(lines(JMXAttribute.class).containsAll(List.of("authenticators", "build", "daemon", "renderers", "status", "threads")));
        assertTrue(lines(JMXAttribute.class, "status").containsAll(List.of("hello", "greet", "week")));
        assertTrue(lines(JMXAttribute.class, "status/hello").containsAll(List.of("Status", "NbReads", "LastBuildDate")));
        // the view was read once, to see that the server was up
        assertEquals("SUCCESSFUL\n", run(JMXAttribute.class, "status/hello", "Status"));
        // a view that never failed has no error date
        assertEquals("null\n", run(JMXAttribute.class, "status/hello", "LastErrorDate"));
        // Each renderer is listed under renderers by its simple class name.
        assertEquals("json\n", run(JMXAttribute.class, "renderers/JSONRenderer", "Extensions"));
        // not run by the service wrapper
        assertEquals("false\n", run(JMXAttribute.class, "daemon", "ControlledByNativeWrapper"));
    }

    @Test
    public void operationListsAndInvokes() throws Exception
    {
        // assertEquals on the whole list: greet has exactly this one operation.
        assertEquals(List.of("incrementNbWrites"), lines(JMXOperation.class, "status/greet"));
        assertEquals("OK\n", run(JMXOperation.class, "status/greet", "incrementNbWrites"));
        // Invoking once raises NbWrites to 1, so this holds only if nothing else wrote to greet
        // since startup.
        assertEquals("1\n", run(JMXAttribute.class, "status/greet", "NbWrites"));
        // arguments take the types of the operation's parameters
        assertTrue(run(JMXOperation.class, "java.lang:type=Threading", "getThreadCpuTime", "1").matches("\\d+\n"));
    }

    @Test
    public void wrongNamesGiveErrors() throws Exception
    {
        // Unknown names at each level: a top-level name, a view under status and an attribute of a
        // view. Each error must name what is missing.
        for (String[] args : new String[][] {{"nothere"}, {"status/nothere"}, {"status/hello", "nothere"}})
        {
            try
            {
                run(JMXAttribute.class, args);
                fail(String.join(" ", args));
            }
            catch (InstanceNotFoundException | AttributeNotFoundException e)
            {
                assertTrue(e.getMessage(), e.getMessage().contains("nothere"));
            }
        }
        try
        {
            // An unknown operation is reported with IllegalArgumentException instead.
            run(JMXOperation.class, "status/hello", "nothere");
            fail();
        }
        catch (IllegalArgumentException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("No operation nothere"));
        }
    }

    private static List<String> lines(Class<?> command, String... args) throws Exception
    {
        // split drops trailing empty strings, so the final newline adds no empty entry.
        return List.of(run(command, args).split("\n"));
    }

    /**
     * Runs the command's main and gives its standard output.
     */
    private static String run(Class<?> command, String... args) throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // System.out is global, so output from other threads during the call is captured too.
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try
        {
            // The cast to Object passes the array as main's single argument instead of spreading
            // it as varargs.
            command.getMethod("main", String[].class).invoke(null, (Object) args);
        }
        catch (java.lang.reflect.InvocationTargetException e)
        {
            // Rethrows the command's own exception, so tests can catch it by type.
            throw (Exception) e.getCause();
        }
        finally
        {
            // Restored even when the command throws, so later output reaches the console.
            System.setOut(out);
        }
        return bytes.toString("UTF-8");
    }
}

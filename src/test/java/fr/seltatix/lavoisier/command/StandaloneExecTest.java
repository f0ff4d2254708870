/*
 * Drives StandaloneExec.main on the example application through run, which feeds a string to
 * standard input and returns what is printed on standard output. The tests cover plain views, a
 * path selecting part of a result, query arguments, posted XML, template rules, the --stats and
 * --file options, an unknown view and a failing connector. ProcessorViewsTest calls run as well.
 * Because run stops and forgets the Engine singleton afterwards, every call works on a new engine.
 */
package fr.seltatix.lavoisier.command;

import fr.seltatix.lavoisier.engine.Engine;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.LavoisierException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The jobs of StandaloneExec on the example application (example/application/views/engine.xml).
 */
public class StandaloneExecTest
{
    private static final String HELLO =
        "<entries xmlns=\"http://software.seltatix.fr/lavoisier/entries.xsd\"><entry>Hello, world</entry></entries>";

    @Test
    public void printsTheView() throws Exception
    {
        assertEquals(HELLO, run("", "hello"));
    }

    @Test
    public void printsThePartThatThePathSelects() throws Exception
    {
        // The part after the view name is a path into the result. Taking the second child under
        // each child of the root keeps Tuesday and leaves out Monday.
        String week = run("", "week/*/*[2]");
        assertTrue(week, week.contains(">Tuesday<") && !week.contains("Monday"));
    }

    @Test
    public void queryArgumentsReachTheView() throws Exception
    {
        // The query arguments name and lang turn the greeting into French with the given name.
        assertTrue(run("", "greet?name=Ada&lang=fr").contains("key=\"Monday\"" + NS + ">Bonjour, Ada<"));
    }

    @Test
    public void postedXmlReachesTheView() throws Exception
    {
        // Standard input carries the XML posted to the view, and its name entry sets the name in
        // the greeting.
        String post = "<e:entries xmlns:e='http://software.seltatix.fr/lavoisier/entries.xsd'><e:entry key='name'>Bob</e:entry></e:entries>";
        assertTrue(run(post, "greet").contains(">Hello, Bob<"));
    }

    @Test
    public void templateRulesRewriteTheView() throws Exception
    {
        assertEquals("<greetings><greeting lang=\"en\">Hello, world</greeting><!--rewritten by a template--></greetings>",
                run("", "greetings"));
    }

    @Test
    public void statsPrintTimeAndSize() throws Exception
    {
        // With --stats only the time and the size are printed. The size equals HELLO.length()
        // because every character of HELLO is ASCII, one byte each in UTF-8.
        String stats = run("", "hello", "--stats");
        assertTrue(stats, stats.matches("time: \\d+ milliseconds\\s+size: " + HELLO.length() + " bytes\\s+"));
    }

    @Test
    public void fileGetsTheView() throws Exception
    {
        File file = new File("hello.xml");
        try
        {
            // --file writes the result to hello.xml in the working directory and prints nothing.
            // The file is deleted in finally even when an assertion fails.
            assertEquals("", run("", "--file", "hello"));
            assertEquals(HELLO, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        finally
        {
            file.delete();
        }
    }

    @Test
    public void unknownViewFails() throws Exception
    {
        try
        {
            run("", "nothere");
            fail();
        }
        catch (ConfigurationException e)
        {
            assertEquals("View not declared: nothere", e.getMessage());
        }
    }

    @Test
    public void failingConnectorFailsUnlessAFallbackAnswers() throws Exception
    {
        try
        {
            run("", "offline");
            fail();
        }
        catch (LavoisierException e)
        {
            // Without a fallback, the connector's ConnectException is the direct cause of the
            // failure.
            assertTrue(e.getCause() instanceof ConnectException);
        }
        // The fallback view answers with an exception element naming the same class instead of
        // failing.
        assertTrue(run("", "offline-fallback").startsWith("<exception type=\"java.net.ConnectException\">"));
    }

    /**
     * The namespace declaration expected on the greeting element in queryArgumentsReachTheView.
     */
    private static final String NS = " xmlns:e=\"http://software.seltatix.fr/lavoisier/entries.xsd\"";

    /**
     * Runs the command with the input on standard input, gives its standard output, and lets the
     * next run create the engine again.
     */
    public static String run(String input, String... args) throws Exception
    {
        // The original streams are kept so that finally can restore them. The autoflushing UTF-8
        // PrintStream collects everything the command prints.
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        System.setIn(new ByteArrayInputStream(input.getBytes("UTF-8")));
        try
        {
            StandaloneExec.main(args);
        }
        finally
        {
            // Streams are restored before the engine is stopped.
            System.setOut(out);
            System.setIn(in);
            // Reads the private _instance field directly, so getInstance is only called when an
            // engine was created. That engine is stopped and the field is cleared, so the next run
            // starts a fresh engine.
            Field instance = Engine.class.getDeclaredField("_instance");
            instance.setAccessible(true);
            if (instance.get(null) != null)
            {
                Engine.getInstance().stopEngine();
                instance.set(null, null);
            }
        }
        // Decoded only after finally, so a run that throws returns no output.
        return bytes.toString("UTF-8");
    }
}

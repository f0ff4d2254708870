/*
 * Runs each processor view of the example against a shared data server and compares what it prints
 * with the sample document, or with the sample as changed by the expected edits. A DataServer on
 * sample.xml is opened once before the tests and closed after them, and runOn swaps it for another
 * file, then reopens the sample. Views go through StandaloneExecTest.run with empty standard
 * input, so each run starts and stops its own engine. Failures are checked by the message of the
 * innermost cause. The log view is watched through a logger handler and the break-point view
 * through a system property.
 */
package fr.seltatix.lavoisier.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.seltatix.lavoisier.interfaces.error.LavoisierException;
import fr.seltatix.lavoisier.processor.tools.LogProcessor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The processor views of the example (example/application/views/processors.xml), on
 * example/data/sample.xml.
 */
public class ProcessorViewsTest
{
    /**
     * Expected outputs are written as edits of this exact text, so any change to it, even to
     * spacing or quoting, must be carried into the tests that use sample().
     */
    private static final String SAMPLE = "<list><item id=\"1\"><name>a</name><note>n1</note></item><item id=\"2\"><name>b</name></item>"
            + "<section id=\"s\"></section><item id=\"3\"><name>c</name></item></list>";

    private static DataServer s_server;

    @BeforeClass
    public static void serveTheSample() throws Exception
    {
        s_server = new DataServer("sample.xml");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        s_server.close();
    }

    private static String run(String view) throws Exception
    {
        // The view name is the only command argument, and nothing is posted on standard input.
        return StandaloneExecTest.run("", view);
    }

    /**
     * The sample, with the changes given as pairs of a part and its replacement.
     */
    private static String sample(String... changes)
    {
        String sample = SAMPLE;
        // Changes are read two at a time, a part and then its replacement, so an odd count makes
        // changes[i + 1] go out of bounds.
        for (int i = 0; i < changes.length; i += 2)
        {
            // String.replace changes every occurrence, so sample("name>", "title>") renames both
            // the opening and the closing tags of all three name elements.
            sample = sample.replace(changes[i], changes[i + 1]);
        }
        return sample;
    }

    /**
     * The message of the first cause of the view's failure.
     */
    private static String failure(String view) throws Exception
    {
        try
        {
            run(view);
        }
        catch (LavoisierException e)
        {
            Throwable cause = e;
            // Follows getCause to the end of the chain, so the message tested is that of the
            // innermost exception, not that of the LavoisierException wrapping it.
            while (cause.getCause() != null)
            {
                cause = cause.getCause();
            }
            return cause.getMessage();
        }
        // fail throws an AssertionError, so the return null is never reached and only satisfies
        // the compiler. An exception other than LavoisierException propagates and fails the test.
        fail(view + " was expected to fail");
        return null;
    }

    @Test
    public void moveToALaterElement() throws Exception
    {
        // move takes the note out of item 1 and puts it inside the later section.
        // move-to-attribute puts the note's text on the section as a note attribute instead.
        assertEquals(sample("<note>n1</note>", "", "<section id=\"s\"></section>", "<section id=\"s\"><note>n1</note></section>"), run("move"));
        assertEquals(sample("<note>n1</note>", "", "<section id=\"s\">", "<section id=\"s\" note=\"n1\">"), run("move-to-attribute"));
    }

    @Test
    public void mergeWithTheFirstChild() throws Exception
    {
        // Each item's name element gives way to its own text, so the first child's content becomes
        // the item's content.
        assertEquals(sample("<name>a</name>", "a", "<name>b</name>", "b", "<name>c</name>", "c"), run("merge"));
    }

    /**
     * The view, on another file of example/data than the sample.
     */
    private static String runOn(String file, String view) throws Exception
    {
        // Closes the shared server before DataServer.run and reopens it on sample.xml in finally,
        // so later tests still find the sample served even when this run throws.
        s_server.close();
        try
        {
            return DataServer.run(file, view);
        }
        finally
        {
            s_server = new DataServer("sample.xml");
        }
    }

    @Test
    public void mergeKeepsThePrefixOfTheChildsAttributes() throws Exception
    {
        // The child's x:lang attribute keeps its prefix and brings its namespace declaration onto
        // the merged item.
        assertEquals("<list><item id=\"1\" x:lang=\"en\" xmlns:x=\"urn:x\">a</item></list>", runOn("prefixed.xml", "merge"));
    }

    @Test
    public void moveAnAttributeToItsDestination() throws Exception
    {
        assertEquals("<list><item id=\"1\"><name>a</name></item><section id=\"s\" code=\"c1\"></section></list>",
                runOn("attribute.xml", "move-attribute"));
    }

    @Test
    public void multiMergeTwoLevels() throws Exception
    {
        assertEquals("<list><item id=\"1\" item=\"a\">n1</item><item id=\"2\" item=\"b\"></item><section id=\"s\"></section>"
                + "<item id=\"3\" item=\"c\"></item></list>", run("multi-merge"));
    }

    @Test
    public void remove() throws Exception
    {
        assertEquals(sample("<note>n1</note>", ""), run("remove"));
    }

    @Test
    public void rename() throws Exception
    {
        assertEquals(sample("name>", "title>"), run("rename"));
    }

    @Test
    public void renameWithXPath() throws Exception
    {
        // End tags are told apart by what precedes them. Only item 1 ends with a note, and items 2
        // and 3 end with the names b and c, so each closing tag gets the number of its own item.
        assertEquals(sample("<item id=\"1\">", "<item-1 id=\"1\">", "<item id=\"2\">", "<item-2 id=\"2\">", "<item id=\"3\">", "<item-3 id=\"3\">",
                "</note></item>", "</note></item-1>", "b</name></item>", "b</name></item-2>", "c</name></item>", "c</name></item-3>"), run("rename-xpath"));
    }

    @Test
    public void replace() throws Exception
    {
        // The whole note element, tags included, becomes the text N/A.
        assertEquals(sample("<note>n1</note>", "N/A"), run("replace"));
    }

    @Test
    public void selectAncestor() throws Exception
    {
        assertEquals("<e:entries xmlns:e=\"http://software.seltatix.fr/lavoisier/entries.xsd\"><item id=\"1\"></item></e:entries>",
                run("select-ancestor"));
    }

    @Test
    public void transformAfterTheTemplate() throws Exception
    {
        assertEquals("<items><item id=\"1\"><name>a</name></item><item id=\"2\"><name>b</name></item><item id=\"3\"><name>c</name></item></items>",
                run("transform"));
    }

    @Test
    public void dumpToAFile() throws Exception
    {
        File dump = new File(System.getProperty("java.io.tmpdir"), "debugging.xml");
        // The file is deleted first, so the second check can only pass if this run wrote it. The
        // view itself still prints the sample unchanged.
        dump.delete();
        assertEquals(SAMPLE, run("dump"));
        assertEquals(SAMPLE, new String(Files.readAllBytes(dump.toPath()), "UTF-8"));
    }

    @Test
    public void templateGenerator() throws Exception
    {
        // Each element and attribute appears once, although the sample holds three items.
        assertEquals("<element in=\"list\"><element in=\"item\"><attribute in=\"id\"></attribute><element in=\"note\"></element>"
                + "<element in=\"name\"></element></element><element in=\"section\"><attribute in=\"id\"></attribute></element></element>",
                run("template-generator"));
    }

    @Test
    public void logAMessageByNode() throws Exception
    {
        List<String> messages = new ArrayList<String>();
        // The handler records the level and message of each record from LogProcessor's logger. It
        // is removed in finally so that records from other tests are not collected.
        Logger logger = Logger.getLogger(LogProcessor.class.getName());
        Handler handler = new Handler() {
            public void publish(LogRecord record) { messages.add(record.getLevel() + " " + record.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        logger.addHandler(handler);
        try
        {
            assertEquals(SAMPLE, run("log"));
        }
        finally
        {
            logger.removeHandler(handler);
        }
        // One INFO record per item, in document order, while the printed output stays the sample.
        assertEquals(List.of("INFO item 1", "INFO item 2", "INFO item 3"), messages);
    }

    @Test
    public void eventList() throws Exception
    {
        String events = run("events");
        // Only the beginning and the end are compared. An item's id attribute appears on its
        // start-element event.
        assertTrue(events, events.startsWith("<EVENTS><start-document></start-document><start-element>list</start-element>"
                + "<start-element id=\"1\">item</start-element><start-element>name</start-element><characters>a</characters>"));
        assertTrue(events, events.endsWith("<end-element>list</end-element><end-document></end-document></EVENTS>"));
    }

    @Test
    public void selectWindow() throws Exception
    {
        // Of the four children of list, only item 2 and the section are kept.
        assertEquals("<list><item id=\"2\"><name>b</name></item><section id=\"s\"></section></list>", run("window"));
    }

    @Test
    public void breakPointWaitsForItsProperty() throws Exception
    {
        // Cleared first so the loop below cannot end on a value left behind by an earlier run.
        System.clearProperty("example.break");
        // The view runs on its own thread because it blocks at the break point until the property
        // changes.
        FutureTask<String> view = new FutureTask<String>(() -> run("break-point"));
        new Thread(view).start();
        // Only the running view can set the property to true, so this loop waits for it to reach
        // the break point. Until then the view must not have finished.
        while (!"true".equals(System.getProperty("example.break")))
        {
            assertFalse(view.isDone());
            Thread.sleep(10);
        }
        // A further 100 ms, with the property still true, checks that the view keeps waiting
        // rather than pausing only briefly.
        Thread.sleep(100);
        assertFalse(view.isDone());
        // Setting the property to false releases the view. It must then finish within 10 seconds
        // and print the sample unchanged.
        System.setProperty("example.break", "false");
        assertEquals(SAMPLE, view.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void validatorsFail() throws Exception
    {
        // Each validator's failure is identified by the message of the innermost cause.
        assertEquals("No missing element", failure("node-exist"));
        assertEquals("A note was found", failure("xpath-validator"));
    }

    @Test
    public void elementToAttribute() throws Exception
    {
        assertEquals("<list><item id=\"1\" name=\"a\" note=\"n1\"></item><item id=\"2\" name=\"b\"></item><section id=\"s\"></section>"
                + "<item id=\"3\" name=\"c\"></item></list>", run("element-to-attribute"));
    }

    @Test
    public void extractTheFirstOfEachRun() throws Exception
    {
        // The section splits the items into the runs 1–2 and 3. Item 2 is the only item not first
        // of its run, and it alone is dropped.
        assertEquals(sample("<item id=\"2\"><name>b</name></item>", ""), run("extract"));
    }

    @Test
    public void limit() throws Exception
    {
        // The output stops after a few nodes, and a comment inside name marks the cut.
        assertEquals("<list><item id=\"1\"><name><!-- max number of nodes has been reached... --></name></item></list>", run("limit"));
    }

    @Test
    public void skeleton() throws Exception
    {
        // Attribute values and text are emptied and repeated elements appear once, so the three
        // items collapse into one that holds both note and name.
        assertEquals("<list><item id=\"\"><note></note><name></name></item><section id=\"\"></section></list>", run("skeleton"));
    }
}

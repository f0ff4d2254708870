/*
 * Runs each job of the HTTP service against a real server process started by StartServer on a free
 * port. The server uses a copy of the example directory, placed ahead of the test class path, so
 * tests can add files to the copy without touching the example. One server, started before all
 * tests and destroyed after them, is shared through s_port. The test with a key store starts its
 * own second server. Requests go through a single HTTP/1.1 client, which does not follow redirects
 * by default, so 302 answers and their Location headers can be checked directly. The Execute
 * command runs in this JVM with its standard streams swapped.
 */
package fr.seltatix.lavoisier.service;

import fr.seltatix.lavoisier.command.Execute;
import fr.seltatix.lavoisier.interfaces.renderer.MimeType;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the HTTP service, through StartServer run in its own JVM on a free port, with a copy
 * of the example application first on its class path (the reload test adds a view to the copy).
 */
public class ServerTest
{
    /**
     * The exact XML body of the "hello" view, compared with the answers of the service and of
     * Execute.
     */
    private static final String HELLO =
        "<entries xmlns=\"http://software.seltatix.fr/lavoisier/entries.xsd\"><entry>Hello, world</entry></entries>";
    /**
     * An entries document with a single entry keyed "name"; posted to the "greet" view, it makes
     * the view answer "Hello, Bob".
     */
    private static final String POST =
        "<e:entries xmlns:e='http://software.seltatix.fr/lavoisier/entries.xsd'><e:entry key='name'>Bob</e:entry></e:entries>";

    /**
     * One client shared by all tests; it follows no redirects, which is why the tests see the 302
     * status codes themselves.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    /**
     * The copy of the example directory; it is also the server's plans directory parent and the
     * place for its logs and key store.
     */
    private static Path s_example;
    private static int s_port;
    /**
     * The shared server process, started once for the class and destroyed in stopServer.
     */
    private static Process s_server;

    @BeforeClass
    public static void startServer() throws Exception
    {
        s_example = Files.createTempDirectory("example");
        // Files.walk visits each directory before its content, so each directory is copied
        // (created empty) before the files placed in it.
        try (Stream<Path> files = Files.walk(new File("example").toPath()))
        {
            for (Path p : (Iterable<Path>) files::iterator)
            {
                // Each path is made relative to the example directory and resolved in the copy,
                // keeping the same tree, for example example/application/views/hello.xml to
                // <copy>/application/views/hello.xml.
                Files.copy(p, s_example.resolve(new File("example").toPath().relativize(p).toString()),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        s_port = freePort();
        s_server = start(s_port);
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
        stop(s_server);
        try (Stream<Path> files = Files.walk(s_example))
        {
            // Reverse order sorts children before their parents, so each directory is already
            // empty when it is deleted.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    @Test
    public void viewAsXmlWithTheConfiguredHeaders() throws Exception
    {
        HttpResponse<String> response = get(s_port, "/lavoisier/hello");
        assertEquals(200, response.statusCode());
        assertEquals("application/xml", response.headers().firstValue("Content-Type").get());
        assertEquals("*", response.headers().firstValue("Access-Control-Allow-Origin").get());
        assertEquals(HELLO, response.body());
    }

    @Test
    public void viewInTheFormatOfEachRenderer() throws Exception
    {
        Properties renderers = new Properties();
        // The renderers file maps a renderer name to its class; each class is built with its
        // no-argument constructor only to learn its MIME type and expected root.
        renderers.load(getClass().getResourceAsStream("/META-INF/renderers.properties"));
        for (String name : renderers.stringPropertyNames())
        {
            Renderer renderer = (Renderer) Class.forName(renderers.getProperty(name)).getDeclaredConstructor().newInstance();
            MimeType mime = renderer.getMimeType();
            // The accept parameter takes the first file extension of the MIME type, or the type
            // itself when it has no extension.
            String accept = mime.getExtensions().length > 0 ? mime.getExtensions()[0] : mime.getType();
            HttpResponse<String> response = get(s_port, "/lavoisier/hello?accept=" + accept);
            assertEquals(name, 200, response.statusCode());
            assertTrue(name, response.headers().firstValue("Content-Type").get().startsWith(mime.getType()));
            // a row/column renderer (a chart) draws the view's table under the view's name
            assertTrue(name, response.body().contains(renderer.getExpectedRoot() == Renderer.ROW_COLUMN ? "<title>hello</title>" : "Hello, world"));
        }
        // The JSON rendering is checked exactly: the root becomes a key and repeated entries
        // become an array.
        assertEquals("{\"entries\":[{\"entry\":[\"Hello, world\"]}]}", get(s_port, "/lavoisier/hello?accept=json").body());
    }

    @Test
    public void pathAfterTheViewSelectsAPart() throws Exception
    {
        String week = get(s_port, "/lavoisier/week/*/*%5B2%5D").body();
        assertTrue(week, week.contains(">Tuesday<") && !week.contains("Monday"));
    }

    @Test
    public void argumentsFromTheQueryAndThePath() throws Exception
    {
        // Arguments can come from the query string, here with lang=fr choosing the French
        // greeting, or from the path segment after the view name.
        assertTrue(get(s_port, "/lavoisier/greet?name=Ada&lang=fr").body().contains(">Bonjour, Ada<"));
        assertTrue(get(s_port, "/lavoisier/greet/Ada").body().contains(">Hello, Ada<"));
    }

    @Test
    public void downloadIsAnAttachmentNamedAfterTheView() throws Exception
    {
        HttpResponse<String> response = get(s_port, "/lavoisier/hello?download=true");
        assertEquals("attachment; filename=\"hello.xml\"", response.headers().firstValue("Content-Disposition").get());
        assertEquals(HELLO, response.body());
    }

    @Test
    public void postedXmlReachesTheView() throws Exception
    {
        HttpRequest request = HttpRequest.newBuilder(url(s_port, "/lavoisier/greet"))
                .POST(HttpRequest.BodyPublishers.ofString(POST)).build();
        assertTrue(CLIENT.send(request, HttpResponse.BodyHandlers.ofString()).body().contains(">Hello, Bob<"));
    }

    @Test
    public void unknownViewGetsAnErrorDocument() throws Exception
    {
        // An unknown view answers 404 with an error document that links to the error stylesheet
        // and carries the message in CDATA.
        HttpResponse<String> response = get(s_port, "/lavoisier/nothere");
        assertEquals(404, response.statusCode());
        assertTrue(response.body(), response.body().contains("href='/template/xsl/error.xsl'")
                && response.body().contains("<error code='404'><![CDATA[View not declared: nothere]]></error>"));
    }

    @Test
    public void executePrintsTheViewAndPostsStandardInput() throws Exception
    {
        // Execute prints the view followed by a line separator; an empty standard input gives the
        // plain view.
        assertEquals(HELLO + System.lineSeparator(), execute("", "/lavoisier/hello"));
        assertTrue(execute(POST, "/lavoisier/greet").contains(">Hello, Bob<"));
        // A non-ASCII name checks that standard input and output are read and written as UTF-8
        // from end to end.
        assertTrue(execute(POST.replace("Bob", "Zo\u00eb"), "/lavoisier/greet").contains(">Hello, Zo\u00eb<"));
    }

    @Test
    public void notifyAnswersForACachedViewOnly() throws Exception
    {
        // Notify answers only for a view that has a cache: "week" is accepted, while an undeclared
        // view and the uncached "hello" both give 404.
        assertEquals("View notified: week", get(s_port, "/notify/week").body());
        assertEquals(404, get(s_port, "/notify/nothere").statusCode());
        assertEquals(404, get(s_port, "/notify/hello").statusCode());
    }

    /**
     * The view is read from its cache (here made stale by hand) until /notify refreshes it.
     */
    @Test
    public void notifyRefreshesTheCacheOfTheView() throws Exception
    {
        new File("target/data").mkdirs();
        get(s_port, "/lavoisier/fruits-file");
        // The first request above lets the view's cache file exist; it is then overwritten with a
        // gzipped stale document, which the next request returns as it stands.
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream("target/data/fruits-file/current")))
        {
            out.write("<stale/>".getBytes("UTF-8"));
        }
        assertTrue(get(s_port, "/lavoisier/fruits-file").body().contains("stale"));
        assertEquals("View notified: fruits-file", get(s_port, "/notify/fruits-file").body());
        // The refresh may end after /notify has answered, so the view is polled up to 100 times,
        // 50 ms apart (about 5 seconds), until the fresh content appears.
        for (int i = 0; i < 100 && !get(s_port, "/lavoisier/fruits-file").body().contains(">Cherry<"); i++)
        {
            Thread.sleep(50);
        }
        assertTrue(get(s_port, "/lavoisier/fruits-file").body().contains("<entry key=\"c\">Cherry</entry>"));
    }

    @Test
    public void reloadTakesAChangedView() throws Exception
    {
        assertEquals(404, get(s_port, "/lavoisier/added").statusCode());
        // The new view is a copy of hello.xml with its names replaced, written into the copy that
        // comes first on the server's class path.
        Files.write(s_example.resolve("application/views/added.xml"), Files.readAllLines(s_example.resolve("application/views/hello.xml"))
                .stream().map(line -> line.replace("hello", "added").replace("Hello", "Added")).collect(java.util.stream.Collectors.toList()));
        // Reload answers with a redirect to the view it reloaded, rather than with the view
        // itself.
        HttpResponse<String> response = get(s_port, "/reload/added");
        assertEquals(302, response.statusCode());
        assertEquals("/lavoisier/added", response.headers().firstValue("Location").get());
        assertTrue(get(s_port, "/lavoisier/added").body().contains(">Added, world<"));
    }

    @Test
    public void templatesAndGeneratedStylesheets() throws Exception
    {
        // A template is served as text/xsl, with the query parameter "title" written into the
        // matching xsl:param.
        HttpResponse<String> template = get(s_port, "/template/xsl/error.xsl?title=Oops");
        assertEquals("text/xsl", template.headers().firstValue("Content-Type").get());
        assertTrue(template.body(), template.body().contains("<xsl:param name=\"title\">Oops</xsl:param>"));
        get(s_port, "/lavoisier/hello");
        // The view is requested first; its generated stylesheet is then served with the view's
        // name as a parameter.
        HttpResponse<String> generated = get(s_port, "/generated/hello");
        assertEquals(200, generated.statusCode());
        assertTrue(generated.body(), generated.body().contains("<xsl:output method=\"html\"/>")
                && generated.body().contains("<xsl:param name=\"view\" select=\"'hello'\"/>"));
    }

    @Test
    public void resourcesOfTheAllowListOnly() throws Exception
    {
        HttpResponse<String> allowed = get(s_port, "/resource/xsl/error.xsl");
        assertEquals(200, allowed.statusCode());
        assertTrue(allowed.body().contains("<xsl:stylesheet"));
        // Only resources on the allow list are served; a properties file of the service gets 403.
        assertEquals(403, get(s_port, "/resource/lavoisier-service.properties").statusCode());
    }

    @Test
    public void routesOfTheRoutesFile() throws Exception
    {
        // The routes file maps /hi/{name} onto the greet view and /xslt onto an external redirect.
        assertTrue(get(s_port, "/hi/Ada").body().contains(">Hello, Ada<"));
        HttpResponse<String> external = get(s_port, "/xslt");
        assertEquals(302, external.statusCode());
        assertEquals("https://www.w3.org/TR/xslt-10/", external.headers().firstValue("Location").get());
    }

    @Test
    public void withAKeyStorePlainHttpRedirectsToHttps() throws Exception
    {
        File keyStore = s_example.resolve("keystore.p12").toFile();
        // Keytool makes a self-signed RSA key pair for CN=localhost, with localhost as its subject
        // alternative name so host name checks pass, valid for one day.
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "test", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "san=dns:localhost",
                "-validity", "1", "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", "password")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        int port = freePort(), httpsPort = freePort();
        // A second server with both ports and the key store, separate from the shared one so that
        // its plain HTTP port behaves differently.
        Process server = start(port, "-Dlavoisier.https.port=" + httpsPort,
                "-Dlavoisier.ssl.keyStore=" + keyStore, "-Dlavoisier.ssl.keyStorePassword=password");
        try
        {
            HttpResponse<String> response = get(port, "/lavoisier/hello");
            // With a key store, plain HTTP answers every request with a redirect to the same path
            // on the HTTPS port.
            assertEquals(302, response.statusCode());
            String https = "https://localhost:" + httpsPort + "/lavoisier/hello";
            assertEquals(https, response.headers().firstValue("Location").get());

            // The certificate is self-signed, so the key store itself becomes the trust store of a
            // dedicated client.
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore))
            {
                trusted.load(in, "password".toCharArray());
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, trust.getTrustManagers(), null);
            HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).sslContext(ssl).build();
            assertEquals(HELLO, client.send(HttpRequest.newBuilder(URI.create(https)).build(), HttpResponse.BodyHandlers.ofString()).body());
        }
        finally
        {
            // Stopped in finally, so a failed assertion does not leave the extra server process
            // running.
            stop(server);
        }
    }

    /**
     * StartServer with the copy of the example instead of the example, its plans in the copy.
     */
    private static Process start(int port, String... properties) throws Exception
    {
        // The copy comes first on the class path, and the original example directory is dropped
        // below, so only the copy supplies the example's files.
        StringBuilder classPath = new StringBuilder(s_example.toString());
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
        {
            if (!new File(entry).getCanonicalFile().equals(new File("example").getCanonicalFile()))
            {
                classPath.append(File.pathSeparator).append(entry);
            }
        }
        // "@jvm.args" is a java launcher argument file read from the working directory; the plans
        // go into the copy, so they do not mix with other runs.
        List<String> command = new ArrayList<String>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "@jvm.args", "-cp", classPath.toString(), "fr.seltatix.lavoisier.command.StartServer",
                "-Dlavoisier.http.port=" + port, "-Dlavoisier.plans.directory=" + s_example.resolve("plans")));
        command.addAll(List.of(properties));
        // Output and errors of each server go to a log named after its port, printed when start-up
        // fails.
        File log = s_example.resolve("server-" + port + ".log").toFile();
        Process server = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        // Polls every 200 ms for up to 120 s; any HTTP answer, even a 404 for the favicon, means
        // the server is listening, while a ConnectException means not yet.
        for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end; Thread.sleep(200))
        {
            try
            {
                get(port, "/favicon.ico");
                return server;
            }
            catch (java.net.ConnectException e)
            {
                // A dead process will never answer, so the wait ends at once instead of running
                // out the two minutes.
                if (!server.isAlive())
                {
                    break;
                }
            }
        }
        server.destroy();
        // fail throws an AssertionError, so the null return below is never reached.
        fail("Server did not start: " + new String(Files.readAllBytes(log.toPath())));
        return null;
    }

    private static void stop(Process server) throws InterruptedException
    {
        server.destroy();
        // Waiting for the process to end means its ports are released before the next step.
        server.waitFor();
    }

    private static int freePort() throws Exception
    {
        // Port 0 lets the system pick a free port; the socket closes on return, leaving the port
        // for the server to bind.
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    private static URI url(int port, String path)
    {
        return URI.create("http://localhost:" + port + path);
    }

    private static HttpResponse<String> get(int port, String path) throws Exception
    {
        return CLIENT.send(HttpRequest.newBuilder(url(port, path)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Execute's output, with the given standard input.
     */
    private static String execute(String in, String path) throws Exception
    {
        // The real standard streams are kept and put back in finally, even when Execute throws, so
        // later tests still print to the console.
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            System.setIn(new ByteArrayInputStream(in.getBytes("UTF-8")));
            // Auto-flush on, with UTF-8 matching the decoding of the captured bytes on return.
            System.setOut(new PrintStream(out, true, "UTF-8"));
            // Execute runs in this JVM with the full URL of the view as its only argument.
            Execute.main(new String[] { url(s_port, path).toString() });
        }
        finally
        {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        return out.toString("UTF-8");
    }
}

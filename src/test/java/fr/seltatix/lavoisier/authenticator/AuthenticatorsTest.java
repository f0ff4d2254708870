/*
 * Sets up a full environment once per class. It starts an in-process Kerberos KDC, the sign-in
 * service stub and the server in their own JVMs, and has keytool make a certificate authority and
 * certificates in a temporary directory. Each test sends HTTPS requests through java.net.http
 * clients built on one of two SSL contexts, with or without a cookie manager and redirect
 * following. It then checks the exact body or the status of one guarded view. stop ends both
 * processes and the KDC and deletes the directory.
 */
package fr.seltatix.lavoisier.authenticator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each authenticator type guarding its view of the example, through StartServer in its own JVM,
 * over HTTPS (key store and trust store made at test time, plain requests redirected to HTTPS),
 * with the sign-in services of stubs/SignInServices.java and a Kerberos KDC (Kerby) on this machine.
 */
public class AuthenticatorsTest
{
    /**
     * The body every guarded view returns once access is granted; the tests compare it exactly.
     */
    private static final String HELLO =
        "<entries xmlns=\"http://software.seltatix.fr/lavoisier/entries.xsd\"><entry>Hello, member</entry></entries>";
    /**
     * A fragment of the login page, used to tell that the form was served instead of the view.
     */
    private static final String FORM = "name=\"password\"";

    /**
     * The work directory of the KDC and of keytool, holding the stores, requests, certificates and
     * logs.
     */
    private static Path s_dir;
    private static SimpleKdcServer s_kdc;
    private static Process s_signIn;
    private static Process s_server;
    private static String s_base;
    /**
     * Trusts the test CA and offers no client certificate.
     */
    private static SSLContext s_anonymous;
    /**
     * Also presents the client certificate signed by the test CA.
     */
    private static SSLContext s_alice;

    @BeforeClass
    public static void start() throws Exception
    {
        s_dir = Files.createTempDirectory("authenticators");
        s_kdc = new SimpleKdcServer();
        s_kdc.setWorkDir(s_dir.toFile());
        s_kdc.setKdcHost("localhost");
        s_kdc.setKdcRealm("EXAMPLE.ORG");
        // TCP only, so one free port is enough for the KDC.
        s_kdc.setAllowUdp(false);
        s_kdc.setKdcTcpPort(freePort());
        s_kdc.init();
        s_kdc.start();
        // The user that the form, Basic and Kerberos tests sign in as.
        s_kdc.createPrincipal("alice", "secret");

        int signIn = freePort();
        // Runs the stub as a single-file source program, with its listening port as the only
        // argument. inheritIO shows its output in the test's console.
        s_signIn = new ProcessBuilder(java(), "stubs/SignInServices.java", String.valueOf(signIn)).inheritIO().start();

        // a certificate authority, and the certificates of the server (localhost) and of alice
        keytool("-genkeypair", "-alias", "ca", "-dname", "CN=Example CA", "-ext", "bc:c", "-keystore", "ca.p12");
        // A PEM copy of the CA certificate, imported below into each holder's store and into the
        // trust store.
        keytool("-exportcert", "-rfc", "-alias", "ca", "-keystore", "ca.p12", "-file", "ca.pem");
        // Each row gives the alias, the distinguished name and the extension the CA adds when
        // signing. The server gets a DNS name so hostname checks on localhost pass, and the client
        // gets a key usage for signing.
        for (String[] holder : new String[][] { { "server", "CN=localhost", "san=dns:localhost" }, { "alice", "CN=alice, O=Example", "ku=digitalSignature" } })
        {
            String store = holder[0] + ".p12";
            keytool("-genkeypair", "-alias", holder[0], "-dname", holder[1], "-keystore", store);
            keytool("-certreq", "-alias", holder[0], "-keystore", store, "-file", holder[0] + ".csr");
            keytool("-gencert", "-alias", "ca", "-keystore", "ca.p12", "-ext", holder[2], "-infile", holder[0] + ".csr", "-outfile", holder[0] + ".pem");
            // The CA certificate must be in the store before the signed reply is imported, so
            // keytool can chain the reply to it. -noprompt skips the question keytool asks for a
            // self-signed certificate.
            keytool("-importcert", "-noprompt", "-alias", "ca", "-file", "ca.pem", "-keystore", store);
            keytool("-importcert", "-alias", holder[0], "-file", holder[0] + ".pem", "-keystore", store);
        }
        // A trust store holding only the CA, used by the server and by the test clients.
        keytool("-importcert", "-noprompt", "-alias", "ca", "-file", "ca.pem", "-keystore", "trust.jks", "-storetype", "JKS");
        // Must follow the keytool steps, since ssl loads the stores from s_dir.
        s_anonymous = ssl(false);
        s_alice = ssl(true);

        int port = freePort(), httpsPort = freePort();
        // The -D settings come after the main class, so they reach StartServer as program
        // arguments, not as JVM options. @jvm.args reads JVM options from a file relative to the
        // working directory.
        List<String> command = new ArrayList<String>(List.of(java(), "@jvm.args", "-cp", System.getProperty("java.class.path"),
                "fr.seltatix.lavoisier.command.StartServer", "-Dlavoisier.http.port=" + port, "-Dlavoisier.https.port=" + httpsPort,
                "-Dlavoisier.ssl.keyStore=" + s_dir.resolve("server.p12"), "-Dlavoisier.ssl.keyStorePassword=password",
                "-Dlavoisier.ssl.trustStore=" + s_dir.resolve("trust.jks"), "-Dlavoisier.plans.directory=" + s_dir.resolve("plans"),
                "-Dexample.signin=http://localhost:" + signIn, "-Dexample.krb5.conf=" + s_dir.resolve("krb5.conf")));
        // Output and errors go to server.log, which waitFor prints if a service never answers.
        s_server = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(s_dir.resolve("server.log").toFile()).start();
        s_base = "https://localhost:" + httpsPort;
        // Both services must answer before any test runs; the favicon is just a URL to probe.
        waitFor(s_base + "/favicon.ico", s_server);
        waitFor("http://localhost:" + signIn + "/cas/login?service=x", s_signIn);
    }

    @AfterClass
    public static void stop() throws Exception
    {
        for (Process process : new Process[] { s_server, s_signIn })
        {
            // Null when start failed before that process was launched.
            if (process != null)
            {
                process.destroy();
                process.waitFor();
            }
        }
        s_kdc.stop();
        try (Stream<Path> files = Files.walk(s_dir))
        {
            // Reverse order puts files before the directories that hold them, so each directory is
            // empty when it is deleted.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    @Test
    public void passwordFormThenCookieUntilLogout() throws Exception
    {
        HttpClient client = client(s_anonymous, new CookieManager(), HttpClient.Redirect.ALWAYS);
        assertTrue(get(client, "/lavoisier/by-password").body().contains(FORM));
        assertEquals(401, post(client, "/lavoisier/by-password", "login=alice&password=wrong").statusCode());
        assertEquals(HELLO, post(client, "/lavoisier/by-password", "login=alice&password=secret").body());
        // The cookie stored by the successful post now grants access without credentials.
        assertEquals(HELLO, get(client, "/lavoisier/by-password").body());
        assertEquals("You are logged out!", get(client, "/logout/password").body());
        // After logout the form comes back, so the earlier cookie no longer counts.
        assertTrue(get(client, "/lavoisier/by-password").body().contains(FORM));
        HttpRequest forged = HttpRequest.newBuilder(URI.create(s_base + "/lavoisier/by-password")).header("Cookie", "encrypted-login=AAAAAAAAAAAAAAAA").build();
        // A hand-made cookie, sent by a client with no cookie manager and no redirects, gets the
        // form and not the view.
        assertTrue(client(s_anonymous, null, HttpClient.Redirect.NEVER).send(forged, HttpResponse.BodyHandlers.ofString()).body().contains(FORM));
    }

    @Test
    public void httpBasic() throws Exception
    {
        // Without credentials, the answer is a challenge for the Basic scheme.
        HttpResponse<String> dialog = get(client(s_anonymous, null, HttpClient.Redirect.NEVER), "/lavoisier/by-basic");
        assertEquals(401, dialog.statusCode());
        assertEquals("Basic realm=\"Lavoisier\"", dialog.headers().firstValue("WWW-Authenticate").get());
        assertEquals(HELLO, basic("/lavoisier/by-basic", "alice:secret").body());
        assertEquals(401, basic("/lavoisier/by-basic", "alice:wrong").statusCode());
    }

    @Test
    public void authorizedRefusesAnAuthenticatedUserItExcludes() throws Exception
    {
        // 403 rather than 401: the credentials are checked, but the view's authorization refuses
        // that user.
        assertEquals(403, basic("/lavoisier/by-basic", "bob:secret").statusCode());
    }

    @Test
    public void ipAddress() throws Exception
    {
        HttpClient client = client(s_anonymous, null, HttpClient.Redirect.NEVER);
        assertEquals(HELLO, get(client, "/lavoisier/by-ip").body());
        // A view whose address rule does not cover this client refuses it.
        assertEquals(401, get(client, "/lavoisier/by-ip-elsewhere").statusCode());
    }

    @Test
    public void authParameterPicksOneAuthenticatorOfTheSection() throws Exception
    {
        HttpClient client = client(s_anonymous, null, HttpClient.Redirect.NEVER);
        // The view has several authenticators; auth names the one to apply, and only the
        // address-based one lets this client through.
        assertEquals(401, get(client, "/lavoisier/by-several").statusCode());
        assertEquals(HELLO, get(client, "/lavoisier/by-several?auth=ip").body());
        assertEquals(401, get(client, "/lavoisier/by-several?auth=cas").statusCode());
    }

    @Test
    public void kerberosFormAndBasic() throws Exception
    {
        HttpClient client = client(s_anonymous, new CookieManager(), HttpClient.Redirect.ALWAYS);
        assertEquals(401, post(client, "/lavoisier/by-krb5-form", "login=alice&password=wrong").statusCode());
        assertEquals(HELLO, post(client, "/lavoisier/by-krb5-form", "login=alice&password=secret").body());
        assertEquals(HELLO, basic("/lavoisier/by-krb5-basic", "alice:secret").body());
        assertEquals(401, basic("/lavoisier/by-krb5-basic", "alice:wrong").statusCode());
    }

    @Test
    public void casTicketOfTheSignInServiceOnly() throws Exception
    {
        // Following redirects, the client goes to the stub, comes back with a ticket the stub
        // issued, and keeps the cookies it gets.
        assertEquals(HELLO, get(client(s_anonymous, new CookieManager(), HttpClient.Redirect.ALWAYS), "/lavoisier/by-cas").body());
        HttpResponse<String> forged = get(client(s_anonymous, null, HttpClient.Redirect.NEVER), "/lavoisier/by-cas?ticket=ST-forged");
        // A ticket the stub did not issue is not accepted; the client is sent back to the sign-in
        // login page.
        assertEquals(302, forged.statusCode());
        assertTrue(forged.headers().firstValue("Location").get().contains("/cas/login?service="));
    }

    @Test
    public void oauth2CodeOfTheSignInServiceOnly() throws Exception
    {
        assertEquals(HELLO, get(client(s_anonymous, new CookieManager(), HttpClient.Redirect.ALWAYS), "/lavoisier/by-oauth2?name=Zoe").body());
        // A code the stub did not issue is refused.
        assertEquals(401, get(client(s_anonymous, null, HttpClient.Redirect.NEVER), "/lavoisier/by-oauth2?code=forged").statusCode());
    }

    @Test
    public void saml2ResponseOfTheSignInServiceOnly() throws Exception
    {
        assertEquals(HELLO, get(client(s_anonymous, new CookieManager(), HttpClient.Redirect.ALWAYS), "/lavoisier/by-saml2").body());
        // A SAML response the stub did not make is refused.
        assertEquals(401, get(client(s_anonymous, null, HttpClient.Redirect.NEVER), "/lavoisier/by-saml2?SAMLResponse=forged").statusCode());
    }

    @Test
    public void x509ClientCertificate() throws Exception
    {
        // The same view refuses the anonymous context below, so the client certificate alone makes
        // the difference.
        assertEquals(HELLO, get(client(s_alice, null, HttpClient.Redirect.NEVER), "/lavoisier/by-x509").body());
        assertEquals(401, get(client(s_anonymous, null, HttpClient.Redirect.NEVER), "/lavoisier/by-x509").statusCode());
    }

    @Test
    public void sessionKeepsTheUserUntilLogout() throws Exception
    {
        CookieManager cookies = new CookieManager();
        HttpClient client = client(s_anonymous, cookies, HttpClient.Redirect.NEVER);
        // The first visit follows redirects through the stub and leaves the session cookie in the
        // shared manager; the client without redirects then reuses it.
        assertEquals(HELLO, get(client(s_anonymous, cookies, HttpClient.Redirect.ALWAYS), "/lavoisier/by-cas").body());
        assertEquals(HELLO, get(client, "/lavoisier/by-cas").body());
        // The logout page points to the stub's logout.
        assertTrue(get(client, "/logout/cas").body().contains("/cas/logout"));
        // With the session gone, the view redirects to sign in again.
        assertEquals(302, get(client, "/lavoisier/by-cas").statusCode());
    }

    private static HttpResponse<String> basic(String path, String credentials) throws Exception
    {
        // Basic credentials are user:password, UTF-8 encoded and then Base64 encoded.
        HttpRequest request = HttpRequest.newBuilder(URI.create(s_base + path)).header("Authorization",
                "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8))).build();
        // A fresh client with no cookies and no redirects, so only the header decides.
        return client(s_anonymous, null, HttpClient.Redirect.NEVER).send(request, HttpResponse.BodyHandlers.ofString());
    }

    private static HttpResponse<String> get(HttpClient client, String path) throws Exception
    {
        return client.send(HttpRequest.newBuilder(URI.create(s_base + path)).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static HttpResponse<String> post(HttpClient client, String path, String form) throws Exception
    {
        HttpRequest request = HttpRequest.newBuilder(URI.create(s_base + path)).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build();
        return client.send(request, HttpResponse.BodyHandlers.ofString());
    }

    private static HttpClient client(SSLContext ssl, CookieManager cookies, HttpClient.Redirect redirect)
    {
        // Fixed to HTTP/1.1, so the client never tries HTTP/2.
        HttpClient.Builder builder = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).sslContext(ssl).followRedirects(redirect);
        // Without a cookie manager, the client keeps no cookies between requests.
        return (cookies != null ? builder.cookieHandler(cookies) : builder).build();
    }

    /**
     * Trusts the certificate authority; with alice's key and certificate when asked.
     */
    private static SSLContext ssl(boolean alice) throws Exception
    {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(load("trust.jks"));
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(load("alice.p12"), "password".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, which is how the anonymous
        // context differs.
        ssl.init(alice ? keys.getKeyManagers() : null, trust.getTrustManagers(), null);
        return ssl;
    }

    private static KeyStore load(String file) throws Exception
    {
        // The store type follows the file extension: .jks files are JKS and the others PKCS12, as
        // keytool made them.
        KeyStore store = KeyStore.getInstance(file.endsWith(".jks") ? "JKS" : "PKCS12");
        try (InputStream in = new FileInputStream(s_dir.resolve(file).toFile()))
        {
            // Every store uses the single store password that keytool adds to each command.
            store.load(in, "password".toCharArray());
        }
        return store;
    }

    private static void keytool(String... args) throws Exception
    {
        List<String> command = new ArrayList<String>(List.of(new File(System.getProperty("java.home"), "bin/keytool").getPath()));
        command.addAll(List.of(args));
        // Appended to every command, so all stores share one password.
        command.addAll(List.of("-storepass", "password"));
        if (args[0].equals("-genkeypair"))
        {
            // Each new key pair is RSA and valid for one day, which is enough for one run.
            command.addAll(List.of("-keyalg", "RSA", "-validity", "1"));
        }
        // The log is overwritten on each call, so it holds only the last run's output.
        Process keytool = new ProcessBuilder(command).directory(s_dir.toFile()).redirectErrorStream(true)
                .redirectOutput(s_dir.resolve("keytool.log").toFile()).start();
        // On a non-zero exit, the arguments become the failure message.
        assertEquals(String.join(" ", args), 0, keytool.waitFor());
    }

    /**
     * Waits until the URL answers, or the process has stopped.
     */
    private static void waitFor(String url, Process process) throws Exception
    {
        HttpClient client = client(s_anonymous, null, HttpClient.Redirect.NEVER);
        // Polls every 200 ms for up to two minutes, stopping early if the process dies.
        for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end && process.isAlive(); Thread.sleep(200))
        {
            try
            {
                // Any HTTP answer, even an error status, counts as started; only a refused
                // connection means not yet.
                client.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.discarding());
                return;
            }
            catch (ConnectException e)
            {
            }
        }
        // Reached on timeout or when the process has stopped; the server log is included whichever
        // process was awaited.
        throw new IllegalStateException("Not started: " + url + "\n" + new String(Files.readAllBytes(s_dir.resolve("server.log"))));
    }

    private static int freePort() throws Exception
    {
        // Port 0 lets the system choose a free port, which is released when the socket closes so
        // the caller can bind it.
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    private static String java()
    {
        return new File(System.getProperty("java.home"), "bin/java").getPath();
    }
}

// Stand-in for the three sign-in services that the authenticators of the project talk to (see
// README.md, "Authenticators"): a CAS server, an OAuth2 authorization server and a SAML2 identity
// provider. It is plain: nobody signs in with a password, everyone who comes to sign in is the user
// named when it starts, and it answers only what the project's authenticators ask:
//   CAS     <base>/cas/login?service=URL        302 to URL?ticket=ST-n
//           <base>/cas/serviceValidate          CAS 2.0 answer: the user of a ticket given for
//                                               that service (once), else a failure
//   OAuth2  <base>/oauth2/authorize             302 to redirect_uri?code=n&state=...
//           <base>/oauth2/token (POST)          JSON access token for a code given (once): a JWT,
//                                               not signed, whose subject is the user; else
//                                               invalid_grant
//   SAML2   <base>/saml2/SAML2/SSO/Redirect     302 to RelayState?SAMLResponse=... (a Response
//                                               whose assertion names the user, not signed, in
//                                               the HTTP-Redirect binding)
// Run it with: java stubs/SignInServices.java <port> [user (default alice)]; it listens on the
// loopback address only.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class SignInServices
{
    private static final AtomicInteger s_count = new AtomicInteger();
    // CAS tickets and their service, OAuth2 codes and their user
    private static final Map<String, String> s_tickets = new ConcurrentHashMap<>();
    private static final Map<String, String> s_codes = new ConcurrentHashMap<>();
    private static String s_user;

    public static void main(String[] args) throws IOException
    {
        s_user = args.length > 1 ? args[1] : "alice";
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/cas/login", e -> {
            String service = after(e, "service=");
            String ticket = "ST-" + s_count.incrementAndGet();
            s_tickets.put(ticket, service);
            redirect(e, service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
        });
        server.createContext("/cas/serviceValidate", e -> {
            Map<String, String> query = query(e.getRequestURI().getRawQuery());
            String service = s_tickets.remove(String.valueOf(query.get("ticket")));
            String answer = service != null && service.equals(query.get("service"))
                ? "<cas:authenticationSuccess><cas:user>" + s_user + "</cas:user></cas:authenticationSuccess>"
                : "<cas:authenticationFailure code=\"INVALID_TICKET\">Ticket not recognized</cas:authenticationFailure>";
            send(e, 200, "text/xml", "<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">" + answer + "</cas:serviceResponse>");
        });
        server.createContext("/oauth2/authorize", e -> {
            Map<String, String> query = query(e.getRequestURI().getRawQuery());
            String code = String.valueOf(s_count.incrementAndGet());
            s_codes.put(code, s_user);
            redirect(e, query.get("redirect_uri") + "?code=" + code + "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8));
        });
        server.createContext("/oauth2/token", e -> {
            String user = s_codes.remove(String.valueOf(query(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("code")));
            if (user == null)
            {
                send(e, 400, "application/json", "{\"error\":\"invalid_grant\"}");
                return;
            }
            Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
            String jwt = base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(("{\"sub\":\"" + user + "\"}").getBytes(StandardCharsets.UTF_8)) + ".";
            send(e, 200, "application/json", "{\"access_token\":\"" + jwt + "\",\"token_type\":\"bearer\",\"expires_in\":3600}");
        });
        server.createContext("/saml2/SAML2/SSO/Redirect", e -> {
            String relayState = after(e, "RelayState=");
            String now = Instant.now().toString();
            String response = "<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\""
                + " xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"_r" + s_count.incrementAndGet()
                + "\" Version=\"2.0\" IssueInstant=\"" + now + "\">"
                + "<samlp:Status><samlp:StatusCode Value=\"urn:oasis:names:tc:SAML:2.0:status:Success\"/></samlp:Status>"
                + "<saml:Assertion ID=\"_a" + s_count.incrementAndGet() + "\" Version=\"2.0\" IssueInstant=\"" + now + "\">"
                + "<saml:Issuer>SignInServices</saml:Issuer>"
                + "<saml:Subject><saml:NameID>" + s_user + "</saml:NameID></saml:Subject></saml:Assertion></samlp:Response>";
            ByteArrayOutputStream deflated = new ByteArrayOutputStream();
            try (DeflaterOutputStream out = new DeflaterOutputStream(deflated, new Deflater(Deflater.DEFLATED, true)))
            {
                out.write(response.getBytes(StandardCharsets.UTF_8));
            }
            redirect(e, relayState + (relayState.contains("?") ? "&" : "?") + "SAMLResponse="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(deflated.toByteArray()), StandardCharsets.UTF_8));
        });
        server.start();
    }

    /**
     * The rest of the raw query after the key: the URL that the authenticators give last, not
     * encoded.
     */
    private static String after(HttpExchange e, String key)
    {
        String query = e.getRequestURI().getRawQuery();
        return query.substring(query.indexOf(key) + key.length());
    }

    private static Map<String, String> query(String query)
    {
        Map<String, String> values = new HashMap<>();
        for (String pair : query.split("&"))
        {
            String[] keyValue = pair.split("=", 2);
            values.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static void redirect(HttpExchange e, String location) throws IOException
    {
        e.getResponseHeaders().set("Location", location);
        e.sendResponseHeaders(302, -1);
        e.close();
    }

    private static void send(HttpExchange e, int status, String type, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = e.getResponseBody())
        {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in for an OpenStack cloud, for OpenStackConnector: an HTTP server on 127.0.0.1 that
 * answers the calls the connector makes, the identity service's v2.0 token request (its catalogue
 * points the compute service back at this server) and the compute service's host aggregates and
 * servers, for the user, tenant, aggregates and servers of a properties file:
 *   username, password, tenant; aggregate.NAME=HOST,HOST...; server.NAME=HOST
 * Run: java stubs/OpenStackServer.java PORT FILE
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenStackServer
{
    private static final Properties CLOUD = new Properties();
    private static final Set<String> TOKENS = new HashSet<>();

    public static void main(String[] args) throws Exception
    {
        CLOUD.load(new FileReader(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 50);
        server.createContext("/v2.0/tokens", OpenStackServer::tokens);
        server.createContext("/v2/", OpenStackServer::compute);
        server.start();
    }

    private static void tokens(HttpExchange exchange) throws java.io.IOException
    {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!CLOUD.getProperty("username").equals(field(body, "username"))
                || !CLOUD.getProperty("password").equals(field(body, "password"))
                || !CLOUD.getProperty("tenant").equals(field(body, "tenantName")))
        {
            send(exchange, 401, "{\"error\": {\"message\": \"The request you have made requires authentication.\", \"code\": 401, \"title\": \"Unauthorized\"}}");
            return;
        }
        String token = UUID.randomUUID().toString();
        synchronized (TOKENS)
        {
            TOKENS.add(token);
        }
        String tenant = CLOUD.getProperty("tenant");
        String compute = "http://" + exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort() + "/v2/" + tenant;
        send(exchange, 200, "{\"access\": {"
                + "\"token\": {\"id\": \"" + token + "\", \"issued_at\": \"" + Instant.now() + "\", \"expires\": \"" + Instant.now().plus(1, ChronoUnit.HOURS) + "\","
                + " \"tenant\": {\"id\": \"" + tenant + "\", \"name\": \"" + tenant + "\", \"enabled\": true}},"
                + " \"serviceCatalog\": [{\"type\": \"compute\", \"name\": \"nova\", \"endpoints\": [{\"region\": \"RegionOne\","
                + " \"publicURL\": \"" + compute + "\", \"internalURL\": \"" + compute + "\", \"adminURL\": \"" + compute + "\"}], \"endpoints_links\": []}],"
                + " \"user\": {\"id\": \"" + CLOUD.getProperty("username") + "\", \"name\": \"" + CLOUD.getProperty("username") + "\", \"roles\": [{\"name\": \"admin\"}], \"roles_links\": []},"
                + " \"metadata\": {\"is_admin\": 0, \"roles\": []}}}");
    }

    private static void compute(HttpExchange exchange) throws java.io.IOException
    {
        boolean known;
        synchronized (TOKENS)
        {
            known = TOKENS.contains(exchange.getRequestHeaders().getFirst("X-Auth-Token"));
        }
        String path = exchange.getRequestURI().getPath();
        if (!known)
        {
            send(exchange, 401, "{\"unauthorized\": {\"message\": \"Unauthorized\", \"code\": 401}}");
        }
        else if (path.endsWith("/os-aggregates"))
        {
            StringJoiner aggregates = new StringJoiner(", ", "{\"aggregates\": [", "]}");
            int id = 0;
            for (String name : names("aggregate."))
            {
                StringJoiner hosts = new StringJoiner(", ", "[", "]");
                for (String host : CLOUD.getProperty("aggregate." + name).split(","))
                {
                    hosts.add("\"" + host.trim() + "\"");
                }
                aggregates.add("{\"id\": " + (++id) + ", \"name\": \"" + name + "\", \"availability_zone\": null, \"deleted\": false, \"hosts\": " + hosts + ", \"metadata\": {}}");
            }
            send(exchange, 200, aggregates.toString());
        }
        else if (path.endsWith("/servers/detail"))
        {
            StringJoiner servers = new StringJoiner(", ", "{\"servers\": [", "]}");
            for (String name : names("server."))
            {
                servers.add("{\"id\": \"" + UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)) + "\", \"name\": \"" + name + "\", \"status\": \"ACTIVE\","
                        + " \"OS-EXT-SRV-ATTR:host\": \"" + CLOUD.getProperty("server." + name) + "\"}");
            }
            send(exchange, 200, servers.toString());
        }
        else
        {
            send(exchange, 404, "{\"itemNotFound\": {\"message\": \"Not found: " + path + "\", \"code\": 404}}");
        }
    }

    private static Set<String> names(String prefix)
    {
        Set<String> names = new TreeSet<>();
        for (String key : CLOUD.stringPropertyNames())
        {
            if (key.startsWith(prefix))
            {
                names.add(key.substring(prefix.length()));
            }
        }
        return names;
    }

    private static String field(String json, String name)
    {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static void send(HttpExchange exchange, int status, String json) throws java.io.IOException
    {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}

package fr.seltatix.lavoisier.service;

import fr.seltatix.lavoisier.engine.Engine;
import fr.seltatix.lavoisier.helpers.ServiceRequest;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.service.resources.AbstractHttpHandler;
import fr.seltatix.lavoisier.service.resources.GeneratedTemplateHttpHandler;
import fr.seltatix.lavoisier.service.resources.LogoutHttpHandler;
import fr.seltatix.lavoisier.service.resources.NotifyHttpHandler;
import fr.seltatix.lavoisier.service.resources.RedirectHttpHandler;
import fr.seltatix.lavoisier.service.resources.RedirectToHttpsHandler;
import fr.seltatix.lavoisier.service.resources.ReloadHttpHandler;
import fr.seltatix.lavoisier.service.resources.ResourceHttpHandler;
import fr.seltatix.lavoisier.service.resources.SwitchHttpHandler;
import fr.seltatix.lavoisier.service.resources.TemplateHttpHandler;

import java.io.IOException;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.grizzly.http.server.NetworkListener;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.ssl.SSLContextConfigurator;
import org.glassfish.grizzly.ssl.SSLEngineConfigurator;

/**
 * The HTTP service of the engine's views, started by the constructor: an HTTP listener and, when a
 * key store is set, an HTTPS listener, to which the plain requests are then redirected. Every path
 * but those of the other handlers goes through the routes to the views (/lavoisier/...). Run as
 * the shutdown hook, it stops the server and the engine.
 */
public class Server implements Runnable
{
    private static Logger s_logger = Logger.getLogger(Server.class.getName());

    private HttpServer m_server;

    public Server(ServerProperties properties) throws IOException, ConfigurationException
    {
        m_server = new HttpServer();
        m_server.addListener(new NetworkListener("http", NetworkListener.DEFAULT_NETWORK_HOST,
                properties.getInteger(ServerProperty.LAVOISIER_HTTP_PORT)));
        boolean https = properties.contains(ServerProperty.LAVOISIER_SSL_KEYSTORE);
        if (https)
        {
            // Request.getUserPrincipal(), which gives the X509 authenticator the client's
            // certificate, reads it from the TLS session only when told so before its first use
            System.setProperty(Request.class.getName() + ".force-client-auth-on-get-user-principal", "true");
            SSLContextConfigurator ssl = new SSLContextConfigurator();
            ssl.setKeyStoreFile(properties.getString(ServerProperty.LAVOISIER_SSL_KEYSTORE));
            ssl.setKeyStorePass(properties.getString(ServerProperty.LAVOISIER_SSL_KEYSTORE_PASSWORD));
            if (properties.contains(ServerProperty.LAVOISIER_SSL_TRUSTSTORE))
            {
                ssl.setTrustStoreFile(properties.getString(ServerProperty.LAVOISIER_SSL_TRUSTSTORE));
            }
            NetworkListener listener = new NetworkListener("https", NetworkListener.DEFAULT_NETWORK_HOST,
                    properties.getInteger(ServerProperty.LAVOISIER_HTTPS_PORT));
            listener.setSecure(true);
            // clients are asked for a certificate, which the X509 authenticator reads
            listener.setSSLEngineConfig(new SSLEngineConfigurator(ssl.createSSLContext(true), false, false, true));
            m_server.addListener(listener);
        }

        add(new RedirectHttpHandler("/", properties), https, properties);
        add(new NotifyHttpHandler("/notify/*", properties), https, properties);
        add(new ReloadHttpHandler("/reload/*", properties), https, properties);
        add(new LogoutHttpHandler("/logout/*", properties), https, properties);
        add(new TemplateHttpHandler("/template/*", properties), https, properties);
        add(new GeneratedTemplateHttpHandler("/generated/*", properties), https, properties);
        add(new ResourceHttpHandler("/resource/*", properties), https, properties);

        m_server.start();
    }

    /**
     * With HTTPS on, a plain request gets a redirection to HTTPS instead of the handler.
     */
    private void add(AbstractHttpHandler handler, boolean https, ServerProperties properties)
    {
        AbstractHttpHandler mapped = handler;
        if (https)
        {
            mapped = new SwitchHttpHandler(handler, new RedirectToHttpsHandler(handler.getPath(), properties))
            {
                @Override
                protected boolean selectHandler(ServiceRequest request)
                {
                    return request.getGrizzlyRequest().isSecure();
                }
            };
        }
        m_server.getServerConfiguration().addHttpHandler(mapped, handler.getPath());
    }

    public void run()
    {
        s_logger.info("Stopping the server");
        m_server.shutdownNow();
        Engine.getInstance().stopEngine();
    }
}

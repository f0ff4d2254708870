package fr.seltatix.lavoisier.service;

import fr.seltatix.lavoisier.helpers.properties.LavoisierProperty;

/**
 * Settings of the HTTP service, read from the system properties (the service settings file is
 * copied there by {@link ServerProperties}), else their default.
 */
public enum ServerProperty implements LavoisierProperty
{
    LAVOISIER_HTTP_PORT("lavoisier.http.port", null),
    LAVOISIER_HTTPS_PORT("lavoisier.https.port", null),
    /** HTTPS is on when a key store is set. */
    LAVOISIER_SSL_KEYSTORE("lavoisier.ssl.keyStore", null),
    LAVOISIER_SSL_KEYSTORE_PASSWORD("lavoisier.ssl.keyStorePassword", null),
    /** Certificates that clients may show (X509 authenticator). */
    LAVOISIER_SSL_TRUSTSTORE("lavoisier.ssl.trustStore", null),
    /** Seconds. */
    LAVOISIER_SESSION_TIMEOUT("lavoisier.session.timeout", "1800"),
    LAVOISIER_SESSION_LOGOUT_REDIRECT("lavoisier.session.logout.redirect", null),
    /** The template (served by /template/) of error pages. */
    LAVOISIER_HTML_ERROR("lavoisier.html.error", "xsl/error.xsl"),
    /** A properties file of users: user.password = MD5 hex of the password. */
    LAVOISIER_PASSWORDS("lavoisier.passwords", null);

    private final String m_name;
    private final String m_defaultValue;

    private ServerProperty(String name, String defaultValue)
    {
        m_name = name;
        m_defaultValue = defaultValue;
    }

    public String getName()
    {
        return m_name;
    }

    public String getDefaultValue()
    {
        return m_defaultValue;
    }
}

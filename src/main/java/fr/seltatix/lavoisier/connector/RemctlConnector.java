/*
 * Runs one command on a remctl server over Kerberos, using a keytab, and exposes the command's
 * trimmed standard output as a stream. init reads the URL, the krb5.conf path, the principal, the
 * keytab and the command from the configuration, builds a JAAS LoginContext backed by the inner
 * keytab configuration, and creates the client. getAsInputStream depends on the client and command
 * stored by init, so init must run first. The inner class supplies a single REQUIRED
 * Krb5LoginModule entry with prompting disabled.
 */
package fr.seltatix.lavoisier.connector;

import com.sun.security.auth.callback.TextCallbackHandler;
import com.sun.security.auth.module.Krb5LoginModule;

import fr.seltatix.lavoisier.interfaces.connector.InputStreamConnector;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.eyrie.remctl.client.Config;
import org.eyrie.remctl.client.RemctlClient;
import org.eyrie.remctl.client.RemctlClientFactory;
import org.eyrie.remctl.client.RemctlResponse;
import org.eyrie.remctl.core.RemctlException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemctlConnector implements InputStreamConnector {

    private static final Logger s_logger = LoggerFactory.getLogger(RemctlConnector.class);
    protected static final Parameter<String> P_URL = Parameter.string("url", "The server URL (e.g. remctl://hostname:4373)");
    protected static final Parameter<File> P_KRB5CONF = Parameter.file("krb5conf", "The Kerberos configuration file").setDefault(new File("/etc/krb5.conf"));
    /**
     * The default principal is the JVM user name, so a configuration without a principal logs in
     * as the local account.
     */
    protected static final Parameter<String> P_KRB5PRINCIPAL = Parameter.string("principal", "The Kerberos principal").setDefault(System.getProperty("user.name"));
    /**
     * The default keytab is krb5.keytab in the user's home directory, built with the platform file
     * separator.
     */
    protected static final Parameter<File> P_KRB5KEYTAB = Parameter.file("keyTab", "The Kerberos keytab").setDefault(new File(System.getProperty("user.home") + System.getProperty("file.separator") + "krb5.keytab"));
    private static final Parameter<List<String>> P_COMMAND = Parameter.stringList("command", "The list of arguments which represent the command to run");
    
    protected URI m_url;
    private RemctlClient m_client;
    protected List<String> m_command;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
        return "This adaptor is a connector for accessing remctl servers";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Parameter[] getUsage() {
        return new Parameter[] {P_URL, P_KRB5CONF, P_KRB5PRINCIPAL, P_KRB5KEYTAB, P_COMMAND};
    }

    /**
     * {@inheritDoc}
     * @throws Exception
     */
    @Override
    public void init(String viewId, Configuration configuration) throws Exception {
        m_url = new URI(P_URL.getValue(configuration));
        
        // This is a JVM-wide property that is set only when absent, so a value given at JVM start
        // or by an earlier init wins over this connector's krb5conf.
        if (System.getProperty("java.security.krb5.conf") == null) {
            System.setProperty("java.security.krb5.conf", P_KRB5CONF.getValue(configuration).getAbsolutePath());
        }

        String principal = P_KRB5PRINCIPAL.getValue(configuration);
        String host = m_url.getHost();
        int port = m_url.getPort();
        String keytab = P_KRB5KEYTAB.getValue(configuration).getAbsolutePath();
        m_command = P_COMMAND.getValue(configuration);
        
        Config.Builder config = new Config.Builder();
        config.withPort(port);
        config.withHostname(host);
        
        try {
            // The inner configuration ignores the application name apart from its null check, so
            // this name, "Krb5LoginModule", selects the same single entry as any other name would.
            config.withLoginContext(new LoginContext(
                              Krb5LoginModule.class.getSimpleName(),
                              null,
                              new TextCallbackHandler(),
                              new JaasKrb5KeytabConfiguration(keytab, principal)));
        } catch (LoginException e) {
            throw new Exception(e);
        }
        RemctlClientFactory clientFactory = new RemctlClientFactory();
        m_client = clientFactory.createClient(config.build());
    }

    @Override
    public InputStream getAsInputStream() throws Exception {
        try {
            // The array is sized to the list, so toArray fills it in place instead of allocating
            // another.
            String[] command = new String[m_command.size()];
            RemctlResponse response = m_client.execute(m_command.toArray(command));
            // trim drops the trailing newline and surrounding spaces, and getBytes encodes with
            // the platform default charset.
            String answer = response.getStdOut().trim();
            return new ByteArrayInputStream(answer.getBytes());
        } catch(RemctlException re) {
            // A RemctlException is caught first so it propagates unwrapped; only other runtime
            // failures get the configuration message below.
            throw re;
        } catch (RuntimeException e) {
            throw new Exception("Bad configuration or bad environment", e);
        }
    }
    
    /**
     * The class is an inner class, holding the keytab path and principal captured in init.
     */
    class JaasKrb5KeytabConfiguration extends javax.security.auth.login.Configuration {
        
        private String m_keyTab;
        private String m_principal;
        
        public JaasKrb5KeytabConfiguration(String keyTab, String principal) {
            this.m_keyTab = keyTab;
            this.m_principal = principal;
        }

        @Override
        public final AppConfigurationEntry[] getAppConfigurationEntry(String applicationName) {
            if (applicationName == null) {
                throw new IllegalArgumentException("applicationName passed in was null.");
            }

            AppConfigurationEntry[] e =  new AppConfigurationEntry[1];

            Map<String,Object> options = new HashMap<>();
            // The options are the strings "true", so the login fails instead of asking through the
            // TextCallbackHandler.
            options.put("doNotPrompt", "true");
            options.put("useKeyTab", "true");
            // The keyTab option is added only when a path is present; otherwise Krb5LoginModule
            // looks for its default keytab.
            if(m_keyTab != null)
                options.put("keyTab", m_keyTab);
            options.put("principal", m_principal);
             
            e[0] = new AppConfigurationEntry(
                         Krb5LoginModule.class.getCanonicalName(),
                         AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
                         options);

            return e;
        }

        /**
         * refresh does nothing because getAppConfigurationEntry builds a new entry on every call.
         */
        @Override
        public void refresh() {
        }
    }
}

package fr.seltatix.lavoisier.authenticator.Krb5.JAAS;

import com.sun.security.auth.module.Krb5LoginModule;

import fr.seltatix.lavoisier.authenticator.password.JAAS.LoginModuleFactory;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.spi.LoginModule;

/**
 * The JDK's Kerberos 5 login module: it asks the KDC for a ticket of the user with the login and
 * password, and its principal is user@REALM. The KDC is the one of the krb5.conf of the parameter
 * (else of the system property java.security.krb5.conf, else the system's).
 */
public class Krb5LoginModuleFactory implements LoginModuleFactory
{
	private final static Parameter<File> P_CONFIG_FILE =
			Parameter.file("krb5conf", "The Kerberos5 configuration file").setOptional();

	@Override
	public Parameter[] getUsage() {
		return new Parameter[] { P_CONFIG_FILE };
	}

	@Override
	public Map<String, ?> getOptions(Configuration configuration) throws ConfigurationException {
		File krb5conf = P_CONFIG_FILE.getValue(configuration);
		if (krb5conf != null) {
			System.setProperty("java.security.krb5.conf", krb5conf.getAbsolutePath());
		}
		Map<String, Object> options = new HashMap<String, Object>();
		options.put("doNotPrompt", "false");
		options.put("useTicketCache", "false");
		options.put("useKeyTab", "false");
		options.put("renewTGT", "false");
		return options;
	}

	@Override
	public LoginModule getLoginModule() {
		return new Krb5LoginModule();
	}
}

package fr.seltatix.lavoisier.authenticator.Krb5;

import com.sun.security.auth.module.Krb5LoginModule;

import fr.seltatix.lavoisier.authenticator.HTTPBasic.HTTPBasicResponsibilityHandler;
import fr.seltatix.lavoisier.authenticator.HTTPBasic.JAAS.HTTPBasicCallbackHandler;
import fr.seltatix.lavoisier.interfaces.authenticator.Authenticator;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Krb5HTTPBasicAuthenticator extends Authenticator<HTTPBasicResponsibilityHandler, Krb5LoginModule, HTTPBasicCallbackHandler, Krb5HTTPBasicExceptionHandler, Krb5AuthenticatedUser> {

	public Krb5HTTPBasicAuthenticator() {
		super(HTTPBasicResponsibilityHandler.class, 
				Krb5LoginModule.class, 
				HTTPBasicCallbackHandler.class,
				Krb5HTTPBasicExceptionHandler.class, 
				Krb5AuthenticatedUser.class);
	}

	// ~ Initialization
	// =======================================================================
	
	@Override
	public final void init(String viewId, Configuration configuration) throws Exception {
		File krb5conf = P_CONFIG_FILE.getValue(configuration);
		if (krb5conf != null) {
			System.setProperty("java.security.krb5.conf", krb5conf.getAbsolutePath());
		}
	}

	// ~ Usage description
	// ================================================================================

	@Override
	public String getDescription() {
		return "This adaptor authenticates user with HTTP Basic Authentication (i.e. login/password)" +
				" against Kerberos5";
	}

	private final static Parameter<File> P_CONFIG_FILE =
			Parameter.file("krb5conf", "The Kerberos5 configuration file").setOptional();

	@Override
	public Parameter[] getUsage() {
		return new Parameter[] { P_CONFIG_FILE };
	}

	// ~ Methods for JAAS configuration 
	// =============================================================================
	
	@Override
	public final Map<String, ?> getLoginModuleOptions() throws ConfigurationException {
		Map<String, Object> options = new HashMap<String, Object>();
		options.put("doNotPrompt", "false");
		options.put("useTicketCache", "false");
		options.put("useKeyTab", "false");
		options.put("renewTGT", "false");
		return options;
	}
}

/*
 * Checks a user name and password by running a fresh JDK Kerberos login for each check, feeding it
 * the credentials through a Krb5CallbackHandler. init may point the whole JVM at a Kerberos
 * configuration file before the parent initialisation runs, and a failure caused by a missing
 * password is reported as an empty login.
 */
package fr.seltatix.lavoisier.authenticator.Krb5.JAAS;

import com.sun.security.auth.module.Krb5LoginModule;

import fr.seltatix.lavoisier.authenticator.Password.JAAS.PasswordLoginModuleAbstract;
import fr.seltatix.lavoisier.interfaces.authenticator.exception.EmptyLoginException;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

/**
 * Override the {@link PasswordLoginModuleAbstract} to get credentials from
 * the default <code>com.sun.security.auth.module.Krb5LoginModule</code>.
 */
public class Krb5PasswordLoginModule extends PasswordLoginModuleAbstract {

	// ~ Static fields/initializers
	// =============================================

	private final static Parameter<File> P_CONFIG_FILE =
			Parameter.file("krb5conf", "The Kerberos5 configuration file").setOptional();

	
	@Override
	protected Parameter[] getUsage() {
		return new Parameter[]{ P_CONFIG_FILE, PasswordLoginModuleAbstract.P_TIME_TO_LIVE };
	}
	
	@Override
	protected void init(Map<String, ?> options) {
		File krb5conf = P_CONFIG_FILE.getValue(options);
		if (krb5conf != null) {
			// This system property is global to the JVM, so it affects every Kerberos use in the
			// process and the last module initialised wins.
			System.setProperty("java.security.krb5.conf", krb5conf.getAbsolutePath());
		}
		super.init(options);
	}
	
	@Override
    protected void checkPassword(String user, char[] password) throws LoginException {
		Krb5LoginModule lm = new Krb5LoginModule();
		CallbackHandler cbh = new Krb5CallbackHandler(user, password);
		Map<String, Object> options = new HashMap<String, Object>();
		// Prompting stays enabled while ticket cache and keytab are off, so the JDK module can
		// only use the name and password supplied by the callback handler.
		options.put("doNotPrompt", "false");
		options.put("useTicketCache", "false");
		options.put("useKeyTab", "false");
		options.put("renewTGT", "false");
		
		lm.initialize(null, cbh, null, options);
		try {
			lm.login();
		} catch (LoginException e) {
			// An absent password is recognised by the JDK's message text and rethrown as
			// EmptyLoginException; any other failure propagates unchanged.
			if ( e.getMessage().contains("No password provided") ) {
				throw new EmptyLoginException();
			}
			throw e;
		}
    }
}

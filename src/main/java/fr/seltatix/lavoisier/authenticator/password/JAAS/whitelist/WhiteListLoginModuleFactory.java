/*
 * Supplies everything a white-list login needs: the single "passwords" parameter, the configured
 * map from login to digested password as the module's options, and a new WhiteListLoginModule on
 * each call.
 */
package fr.seltatix.lavoisier.authenticator.password.JAAS.whitelist;

import fr.seltatix.lavoisier.authenticator.password.JAAS.LoginModuleFactory;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.util.Map;

import javax.security.auth.spi.LoginModule;

public class WhiteListLoginModuleFactory implements LoginModuleFactory
{
	public static final Parameter<Map<String, String>> P_PASSWORDS = Parameter.<String>stringMap("passwords",
			"The map of login and digested passwords (echo -n <password> | md5sum)");

	@Override
	public Parameter[] getUsage ()
	{
		return new Parameter[] {
				P_PASSWORDS,
		};
	}

	@Override
	public Map<String, String> getOptions (Configuration configuration) throws ConfigurationException
	{
		// The map is handed over as it is and becomes the options from which the login module
		// reads its white list.
		return P_PASSWORDS.getValue ( configuration );
	}

	@Override
	public LoginModule getLoginModule ()
	{
		return new WhiteListLoginModule ();
	}
}

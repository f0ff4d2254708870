package fr.seltatix.lavoisier.authenticator.password.JAAS;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.util.Map;

import javax.security.auth.spi.LoginModule;

/**
 * Makes the login module that checks a login and password for a password authenticator: its
 * parameters, the options it is initialized with, and a new module for each authentication.
 */
public interface LoginModuleFactory
{
	public Parameter[] getUsage();

	public Map<String, ?> getOptions(Configuration configuration) throws ConfigurationException;

	public LoginModule getLoginModule();
}

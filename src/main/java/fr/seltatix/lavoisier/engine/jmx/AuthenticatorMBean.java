package fr.seltatix.lavoisier.engine.jmx;

/**
 * MBean interface for {@link Authenticator}
 *
 */
public interface AuthenticatorMBean
{
    public String getAuthenticatorClass();

    public String getDescription();

    public String getAuthId();
}

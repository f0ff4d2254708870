/*
 * Exposes a configured authenticator over JMX as read-only attributes: its implementation class
 * name, its description and the auth id of its responsibility handler. Each attribute is read from
 * the wrapped authenticator at the time of the call.
 */
package fr.seltatix.lavoisier.engine.jmx;

/**
 * MBean implementation for {@link Authenticator}
 * @see AuthenticatorMBean
 */
public class Authenticator implements AuthenticatorMBean
{
    private fr.seltatix.lavoisier.interfaces.authenticator.Authenticator m_authenticator;

    public Authenticator(fr.seltatix.lavoisier.interfaces.authenticator.Authenticator authenticator)
    {
        m_authenticator = authenticator;
    }

    public String getAuthenticatorClass() {
        return m_authenticator.getClass().getName();
    }

    public String getDescription() {
        return m_authenticator.getDescription();
    }

    public String getAuthId() {
        return m_authenticator.getResponsibilityHandler().getAuthId();
    }
}
